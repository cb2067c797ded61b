/*
 * Soft-key callback that passes a newly built HomeMenu main menu to the screen's resetChapter.
 */
package a.b.d.actions;

import app.game.view.BookScreen;
import app.ui.list.Callback;

final class HomeKeyAction implements Callback {

	private final BookScreen screen;
	
	HomeKeyAction(final BookScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		screen.resetChapter(new HomeMenu().buildMainMenu(screen));
	}

}
