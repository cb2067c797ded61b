/*
 * Rebuilds the profile settings menu from the held ItemLoader instance and hands it to
 * display.popChapter, carrying the same display, completion callback and profile into the new
 * menu.
 */
package a.b.d.actions;

import app.game.view.BookScreen;
import app.ui.Note;
import app.ui.list.Callback;

final class ShowDirCommand implements Callback {
	private ItemLoader menu;

	private final BookScreen display;
	private final Callback onDone;
	private final Note profile;

	ShowDirCommand(ItemLoader menu, BookScreen display, Callback onDone, Note profile) {
		this.menu = menu;
		this.display = display;
		this.onDone = onDone;
		this.profile = profile;
	}

	public void run() {
		display.popChapter(menu.profileSettingsMenu(display, onDone, profile));
	}
}
