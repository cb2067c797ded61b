/*
 * Opens the reader at the first page by giving `BookMenus.openBook` a new `Bookmark` whose
 * `pageIndex` is 0. The callback it was built with is handed on to the reader; from
 * `buildJumpMenu` that callback is a `JumpAction`.
 */
package a.b.d.actions;

import app.account.BookRecord;
import app.account.Bookmark;
import app.game.view.BookScreen;
import app.ui.list.Callback;

/**
 * Jump to beginning of book.
 */
final class BeginningAction implements Callback {
	private BookMenus owner;
	private final BookScreen context;
	private final BookRecord book;
	private final Callback parent;

	BeginningAction(BookMenus owner, BookScreen screen, BookRecord book,
			Callback parent) {
		this.owner = owner;
		this.context = screen;
		this.book = book;
		this.parent = parent;
	}

	@Override
	public final void run() {
		Bookmark bookmark = new Bookmark();
		bookmark.pageIndex = 0;
		BookMenus.openBook(context, book, bookmark, parent);
	}
}
