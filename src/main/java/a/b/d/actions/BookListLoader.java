/*
 * Opens the list of books by the author of a given book. It fetches the first page through
 * Haptics, then opens a results chapter titled with the author label. A BookListPageSource for the
 * same book supplies later pages.
 */
package a.b.d.actions;

import app.controller.Haptics;
import app.game.view.BookScreen;
import app.ui.BookInfo;
import app.ui.list.Callback;
import java.util.Vector;

final class BookListLoader implements Callback {

	private  SearchScreenBuilder controller;
	private final BookInfo book;
	private final BookScreen screen;
	private final Callback callback;
	
	BookListLoader(final SearchScreenBuilder controller,
			final BookInfo book, final BookScreen screen, final Callback callback) {
		this.controller = controller;
		this.book = book;
		this.screen = screen;
		this.callback = callback;
	}

	public final void run() {
		// The first page requested is 0, and the page source passed below asks for page+1 on each
		// later load, so pages follow on from this one.
		Vector results = Haptics.instance.getAuthorBooks(book.author.row, 0);
		screen.openChapter(SearchScreenBuilder.buildBookResults(
				controller, screen, callback,
				results, 0,
				new BookListPageSource(book), book.author.label));
	}

}
