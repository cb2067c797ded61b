/*
 * Rebuilds the author results list from the stored pages vector, query and page number through
 * SearchScreenBuilder, then hands the list to popChapter.
 */
package a.b.d.actions;

import app.game.view.BookScreen;
import app.ui.list.Callback;
import app.ui.list.ItemList;
import java.util.Vector;

final class ShowResultsAction implements Callback {

	private  SearchScreenBuilder controller;
	private final BookScreen screen;
	private final Callback callback;
	private final Vector pages;
	private final String query;
	private final int page;
	
	ShowResultsAction(final SearchScreenBuilder controller,
			final BookScreen screen, final Callback callback,
			final Vector pages, final String query, final int page) {
		this.controller = controller;
		this.screen = screen;
		this.callback = callback;
		this.pages = pages;
		this.query = query;
		this.page = page;
	}

	public final void run() {
		ItemList results = SearchScreenBuilder.buildAuthorResults(
				controller, screen, callback, pages, query, page);
		screen.popChapter(results);
	}

}
