/*
 * Supplies further pages of an author's books: loadPage(n) asks Haptics for page n+1 of the
 * author's row, so after page 0 is shown, a request for page 0 fetches page 1.
 */
package a.b.d.actions;

import app.controller.Haptics;
import app.ui.BookInfo;
import java.util.Vector;

final class BookListPageSource implements CommentSource {

	private final BookInfo book;
	
	BookListPageSource(final BookInfo book) {
		this.book = book;
	}

	public final Vector loadPage(final int page) {
		final Vector results = Haptics.instance.getAuthorBooks(book.author.row, page+1);
		return results;
	}
	
}
