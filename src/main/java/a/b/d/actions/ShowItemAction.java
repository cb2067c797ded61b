/*
 * Opens the font menu that ItemLoader.fontMenu builds for one book state, reusing the held
 * ItemLoader, display and completion callback; no profile is involved here.
 */
package a.b.d.actions;

import app.game.view.BookScreen;
import app.ui.BookState;
import app.ui.list.Callback;

final class ShowItemAction implements Callback {
	private ItemLoader menu;
	private final BookScreen display;
	private final Callback onDone;
	private final BookState item;

	ShowItemAction(ItemLoader menu, BookScreen display, Callback onDone, BookState item) {
		this.menu = menu;
		this.display = display;
		this.onDone = onDone;
		this.item = item;
	}

	public void run() {
		display.openChapter(ItemLoader.fontMenu(menu, display, onDone, item));
	}
}
