/*
 * Opens a newly built SettingsMenuBuilder settings menu as a new chapter, handing it the callback
 * that it gets as its back action.
 */
package a.b.d.actions;

import app.game.view.BookScreen;
import app.ui.list.Callback;

final class BookSettingsAction implements Callback {

	private final BookScreen screen;
	private final Callback callback;
	
	BookSettingsAction(final BookScreen screen, final Callback callback) {
		this.screen = screen;
		this.callback = callback;
	}

	public final void run() {
		screen.openChapter(new SettingsMenuBuilder().buildSettings(screen, callback));
	}

}
