/*
 * The pages of a book search after the first: loads the page after the given one for the query
 * last searched with the search action's builder.
 */
package a.b.d.actions;

import app.controller.Haptics;
import java.util.Vector;

final class PagedBooksSource implements CommentSource {

	private final SearchAction action;

	PagedBooksSource(final SearchAction action) {
		this.action = action;
	}

	public final Vector loadPage(final int page) {
		return Haptics.instance.searchBooks(SearchScreenBuilder.getBookQuery(action.controller), page + 1);
	}
}
