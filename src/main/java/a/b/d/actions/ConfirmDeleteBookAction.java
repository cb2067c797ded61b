/*
 * Handles OK on the plain delete dialog. It removes the book through `LibraryManager` with `false`
 * as the second argument, then runs `parent`.
 */
package a.b.d.actions;

import app.account.BookRecord;
import app.controller.LibraryManager;
import app.ui.list.Callback;

final class ConfirmDeleteBookAction implements Callback {
	private final BookRecord book;
	private final Callback parent;

	ConfirmDeleteBookAction(BookRecord book, Callback parent) {
		this.book = book;
		this.parent = parent;
	}

	@Override
	public final void run() {
		LibraryManager.instance.removeBook(book, false);
		// Runs after the removal, so `parent` sees the library without this book.
		parent.run();
	}
}
