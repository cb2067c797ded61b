/*
 * Rebuilds a profile's menu and goes back to it: the back action of the menus opened from it and
 * the step after a new profile picture.
 */
package a.b.d.actions;

import app.game.view.BookScreen;
import app.ui.Note;
import app.ui.list.Callback;

final class RefreshListTask implements Callback {
	private ItemLoader menu;
	private final BookScreen display;
	private final Callback onDone;
	private final Note profile;

	RefreshListTask(ItemLoader menu, BookScreen display, Callback onDone, Note profile) {
		this.menu = menu;
		this.display = display;
		this.onDone = onDone;
		this.profile = profile;
	}

	public void run() {
		display.popChapter(ItemLoader.profileMenu(menu, display, onDone, profile));
	}
}
