/*
 * The "more" row of a list of catalogue books: loads the page after the last one from the list's
 * source and puts its books in place of the row, with a new "more" row while the page was full.
 * A failed or empty page only takes the row away.
 */
package a.b.d.actions;

import app.game.view.BookScreen;
import app.ui.list.Callback;
import app.ui.list.ItemList;
import java.util.Vector;

final class LoadMoreBooksAction implements Callback {
	private final SearchScreenBuilder controller;
	private final BookScreen screen;
	private final ItemList list;
	private final CommentSource source;
	private final int page;

	LoadMoreBooksAction(final SearchScreenBuilder controller, final BookScreen screen,
			final ItemList list, final CommentSource source, final int page) {
		this.controller = controller;
		this.screen = screen;
		this.list = list;
		this.source = source;
		this.page = page;
	}

	public final void run() {
		// The sources load the page after the one they are given.
		final Vector books = source.loadPage(page);
		list.removeItem(list.getItemCount() - 1);
		if (books != null) {
			SearchScreenBuilder.appendBookResults(controller, screen, list, books, source, page + 1);
		}
		screen.replaceChapter(list);
	}
}
