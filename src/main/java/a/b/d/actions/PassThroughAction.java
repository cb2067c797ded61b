/*
 * Callback that opens the captured book record at the captured bookmark through
 * BookMenus.openBook. Its behaviour matches ApplyConfigAction.
 */
package a.b.d.actions;

import app.account.BookRecord;
import app.account.Bookmark;
import app.game.view.BookScreen;
import app.ui.list.Callback;

final class PassThroughAction implements Callback {
	private BookMenus host;

	private final BookScreen view;
	private final BookRecord model;
	private final Bookmark result;
	private final Callback next;

	PassThroughAction(BookMenus host, BookScreen view, BookRecord model, Bookmark result, Callback next) {
		this.host = host;
		this.view = view;
		this.model = model;
		this.result = result;
		this.next = next;
	}

	public final void run() {
		// The follow-up goes through unchanged, so openBook decides when, or whether, it runs.
		BookMenus.openBook(view, model, result, next);
	}
}
