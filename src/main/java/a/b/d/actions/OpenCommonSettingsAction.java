/*
 * Callback that opens a newly built common settings menu as a new chapter, handing the given
 * callback on to it.
 */
package a.b.d.actions;

import app.game.view.BookScreen;
import app.ui.list.Callback;

final class OpenCommonSettingsAction implements Callback {

	private final BookScreen screen;
	private final Callback callback;
	
	OpenCommonSettingsAction(final BookScreen screen, final Callback callback) {
		this.screen = screen;
		this.callback = callback;
	}

	public final void run() {
		screen.openChapter(new CommonSettingsMenuBuilder().buildSettingsMenu(screen, callback));
	}

}
