/*
 * Callback that opens a book at a bookmark but wraps the follow-up in a ProxyUpdateAction.
 * Whenever openBook runs that wrapper, the book menu is rebuilt before the original follow-up is
 * reached.
 */
package a.b.d.actions;

import app.account.BookRecord;
import app.account.Bookmark;
import app.game.view.BookScreen;
import app.ui.list.Callback;

final class NestedAction implements Callback {
	/**
	 * Package-visible rather than private because ProxyUpdateAction reads owner.host to reach the
	 * builder.
	 */
	final BookMenus host;

	private final BookScreen view;
	private final BookRecord model;
	private final Bookmark result;
	private final Callback next;

	NestedAction(BookMenus host, BookScreen view, BookRecord model, Bookmark result, Callback next) {
		this.host = host;
		this.view = view;
		this.model = model;
		this.result = result;
		this.next = next;
	}

	public final void run() {
		ProxyUpdateAction refreshMenu = new ProxyUpdateAction(this, view, next, model);
		BookMenus.openBook(view, model, result, refreshMenu);
	}
}
