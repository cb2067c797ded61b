/*
 * Callback created by NestedAction. It rebuilds the book menu and swaps it in with replaceChapter.
 */
package a.b.d.actions;

import app.account.BookRecord;
import app.game.view.BookScreen;
import app.ui.list.Callback;

final class ProxyUpdateAction implements Callback {
	private NestedAction owner;

	private final BookScreen view;
	private final Callback next;
	private final BookRecord model;

	ProxyUpdateAction(NestedAction owner, BookScreen view, Callback next, BookRecord model) {
		this.owner = owner;
		this.view = view;
		this.next = next;
		this.model = model;
	}

	public final void run() {
		// Reaches the builder through the owning NestedAction's host field. The original follow-up
		// becomes the new menu's callback.
		view.replaceChapter(owner.host.buildBookMenu(view, next, model));
	}
}
