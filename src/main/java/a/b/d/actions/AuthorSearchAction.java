/*
 * Runs when the author query of the catalogue's search form is confirmed: asks the catalogue for
 * the first page of matching authors and opens them as a list. An empty query does nothing.
 */
package a.b.d.actions;

import app.controller.Haptics;
import app.game.view.BookScreen;
import app.ui.list.Callback;
import app.ui.list.TextInputScreen;
import java.util.Vector;

final class AuthorSearchAction implements Callback {
	private final SearchScreenBuilder controller;
	private final TextInputScreen input;
	private final BookScreen screen;
	private final Callback callback;

	AuthorSearchAction(final SearchScreenBuilder controller, final TextInputScreen input,
			final BookScreen screen, final Callback callback) {
		this.controller = controller;
		this.input = input;
		this.screen = screen;
		this.callback = callback;
	}

	public final void run() {
		final String query = input.getInputText();
		if (!"".equals(query)) {
			final Vector authors = Haptics.instance.searchAuthors(query, 0);
			screen.openChapter(SearchScreenBuilder.buildAuthorResults(
					controller, screen, callback, authors, query, 0));
		}
	}
}
