/*
 * Soft-key callback that passes a back press to the screen's handleExit.
 */
package a.b.d.actions;

import app.game.view.BookScreen;
import app.ui.list.Callback;

final class BackKeyAction implements Callback {

	private final BookScreen screen;
	
	BackKeyAction(final BookScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		screen.handleExit();
	}

}
