/*
 * Opens the style menu for one book state and profile via display.openChapter; ShowItemStep builds
 * the same menu but passes it to popChapter, and UpdateIntItemCommand passes it to replaceChapter.
 */
package a.b.d.actions;

import app.game.view.BookScreen;
import app.ui.BookState;
import app.ui.Note;
import app.ui.list.Callback;

final class ShowItemCommand implements Callback {
	private ItemLoader menu;
	private final BookScreen display;
	private final Callback onDone;
	private final BookState item;
	private final Note profile;

	ShowItemCommand(ItemLoader menu, BookScreen display, Callback onDone, BookState item, Note profile) {
		this.menu = menu;
		this.display = display;
		this.onDone = onDone;
		this.item = item;
		this.profile = profile;
	}

	public void run() {
		display.openChapter(ItemLoader.bookStyleMenu(menu, display, onDone, item, profile));
	}
}
