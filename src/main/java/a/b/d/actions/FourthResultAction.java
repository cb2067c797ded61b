/*
 * Callback that builds the jump menu for a book record through the static BookMenus.buildJumpMenu
 * and opens it as a new chapter.
 */
package a.b.d.actions;

import app.account.BookRecord;
import app.game.view.BookScreen;
import app.ui.list.Callback;

final class FourthResultAction implements Callback {
	private BookMenus host;

	private final BookScreen view;
	private final BookRecord model;
	private final Callback next;

	FourthResultAction(BookMenus host, BookScreen view, BookRecord model, Callback next) {
		this.host = host;
		this.view = view;
		this.model = model;
		this.next = next;
	}

	public final void run() {
		// The menu is built when the action runs, using the record captured at construction.
		view.openChapter(BookMenus.buildJumpMenu(host, view, model, next));
	}
}
