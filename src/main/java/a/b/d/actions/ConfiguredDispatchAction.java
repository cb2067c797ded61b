/*
 * Callback that builds the bookmark menu for a book record and one bookmark through the static
 * BookMenus.buildBookmarkMenu, and shows it with replaceChapter.
 */
package a.b.d.actions;

import app.account.BookRecord;
import app.account.Bookmark;
import app.game.view.BookScreen;
import app.ui.list.Callback;

final class ConfiguredDispatchAction implements Callback {
	private BookMenus host;

	private final BookScreen view;
	private final BookRecord model;
	private final Callback next;
	private final Bookmark result;

	ConfiguredDispatchAction(BookMenus host, BookScreen view, BookRecord model, Callback next, Bookmark result) {
		this.host = host;
		this.view = view;
		this.model = model;
		this.next = next;
		this.result = result;
	}

	public final void run() {
		// Uses replaceChapter, while SecondResultAction uses openChapter with buildBookmarksMenu.
		// The host builder is handed to the static method as its first argument.
		view.replaceChapter(BookMenus.buildBookmarkMenu(host, view, model, next, result));
	}
}
