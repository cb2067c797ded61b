/*
 * Callback that builds the quote menu for a book record, filtered by a Score, through
 * BookMenus.buildQuoteMenu and shows it with replaceChapter.
 */
package a.b.d.actions;

import app.account.BookRecord;
import app.account.Score;
import app.game.view.BookScreen;
import app.ui.list.Callback;

final class FilteredDispatchAction implements Callback {
	private BookMenus host;

	private final BookScreen view;
	private final BookRecord model;
	private final Callback next;
	private final Score filter;

	FilteredDispatchAction(BookMenus host, BookScreen view, BookRecord model, Callback next, Score filter) {
		this.host = host;
		this.view = view;
		this.model = model;
		this.next = next;
		this.filter = filter;
	}

	public final void run() {
		// Builds the same menu as ResultFilterAction, but replaces the current chapter where
		// ResultFilterAction uses openChapter.
		view.replaceChapter(BookMenus.buildQuoteMenu(host, view, model, next, filter));
	}
}
