/*
 * Opens the menu of one catalogue book from a list of books; leaving the menu comes back to that
 * list.
 */
package a.b.d.actions;

import app.game.view.BookScreen;
import app.ui.BookInfo;
import app.ui.list.Callback;
import app.ui.list.ItemList;

final class CatalogueBookAction implements Callback {
	private final SearchScreenBuilder controller;
	private final BookScreen screen;
	private final BookInfo book;
	private final ItemList list;

	CatalogueBookAction(final SearchScreenBuilder controller, final BookScreen screen,
			final BookInfo book, final ItemList list) {
		this.controller = controller;
		this.screen = screen;
		this.book = book;
		this.list = list;
	}

	public final void run() {
		screen.openChapter(SearchScreenBuilder.buildBookMenu(
				controller, screen, book, new ReturnToListAction(screen, list)));
	}
}
