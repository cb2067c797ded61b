/*
 * Callback that opens the book at the position stored in a Score. It builds a fresh Bookmark and
 * hands it to BookMenus.openBook.
 */
package a.b.d.actions;

import app.account.BookRecord;
import app.account.Bookmark;
import app.account.Score;
import app.game.view.BookScreen;
import app.ui.list.Callback;

final class FixedValueAction implements Callback {
	private BookMenus host;

	private final Score source;
	private final BookScreen view;
	private final BookRecord model;
	private final Callback next;

	FixedValueAction(BookMenus host, Score source, BookScreen view, BookRecord model, Callback next) {
		this.host = host;
		this.source = source;
		this.view = view;
		this.model = model;
		this.next = next;
	}

	public final void run() {
		Bookmark bookmark = new Bookmark();
		// The offset is copied without clamping. For example, offset 4200 gives pageIndex 4200,
		// unlike ClampedPercentAction, which clamps its input.
		bookmark.pageIndex = this.source.offset;
		BookMenus.openBook(this.view, this.model, bookmark, this.next);
	}
}
