/*
 * Callback that builds the content menu for a book record through BookMenus.buildContentMenu and
 * opens it as a new chapter.
 */
package a.b.d.actions;

import app.account.BookRecord;
import app.game.view.BookScreen;
import app.ui.list.Callback;
import app.ui.list.ItemList;

final class ResultSubmitAction implements Callback {
	private BookMenus host;

	private final BookScreen view;
	private final BookRecord model;
	private final Callback next;

	ResultSubmitAction(BookMenus host, BookScreen view, BookRecord model, Callback next) {
		this.host = host;
		this.view = view;
		this.model = model;
		this.next = next;
	}

	public final void run() {
		// The list is built at run time from the record captured at construction.
		ItemList list = BookMenus.buildContentMenu(host, view, model, next);
		view.openChapter(list);
	}
}
