/*
 * Runs a book search with the text from an input screen. The query is stored in the
 * SearchScreenBuilder, and a non-empty query opens a chapter of first-page results. A
 * PagedBooksSource built around this action supplies later pages.
 */
package a.b.d.actions;

import app.controller.Haptics;
import app.game.view.BookScreen;
import app.ui.list.Callback;
import app.ui.list.TextInputScreen;
import java.util.Vector;

final class SearchAction implements Callback {

	final SearchScreenBuilder controller;
	private final TextInputScreen input;
	private final BookScreen screen;
	private final Callback callback;
	
	SearchAction(final SearchScreenBuilder controller, final TextInputScreen input,
			final BookScreen screen, final Callback callback) {
		this.controller = controller;
		this.input = input;
		this.screen = screen;
		this.callback = callback;
	}

	public final void run() {
		// The query is stored before the emptiness check, so an empty input still replaces the
		// stored query.
		SearchScreenBuilder.setBookQuery(controller, input.getInputText());
		
		// With an empty query, no search is made and no chapter opens.
		if (!"".equals(SearchScreenBuilder.getBookQuery(controller))) {
			final Vector results = Haptics.instance.searchBooks(SearchScreenBuilder.getBookQuery(controller), 0);
			screen.openChapter(SearchScreenBuilder.buildBookResults(
					controller, screen, callback,
					results, 0,
					new PagedBooksSource(this), SearchScreenBuilder.getBookQuery(controller)));
		}
	}

}
