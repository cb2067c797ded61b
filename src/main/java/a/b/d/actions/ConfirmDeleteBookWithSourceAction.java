/*
 * Handles OK on the delete-with-source dialog. It removes the book through `LibraryManager` with
 * `true` as the second argument, then runs `parent`.
 */
package a.b.d.actions;

import app.account.BookRecord;
import app.controller.LibraryManager;
import app.ui.list.Callback;

final class ConfirmDeleteBookWithSourceAction implements Callback {
	private final BookRecord book;
	private final Callback parent;

	ConfirmDeleteBookWithSourceAction(BookRecord book, Callback parent) {
		this.book = book;
		this.parent = parent;
	}

	@Override
	public final void run() {
		LibraryManager.instance.removeBook(book, true);
		// Runs only once `removeBook` has returned.
		parent.run();
	}
}
