/*
 * Callback that removes the captured bookmark from the shared BookmarkStore instance and then runs
 * the follow-up callback.
 */
package a.b.d.actions;

import app.account.Bookmark;
import app.controller.BookmarkStore;
import app.ui.list.Callback;

final class CloseThenRunAction implements Callback {
	private final Bookmark result;
	private final Callback next;

	CloseThenRunAction(Bookmark result, Callback next) {
		this.result = result;
		this.next = next;
	}

	public final void run() {
		BookmarkStore.instance.remove(this.result);
		// Runs only after removal, so a null follow-up throws after the bookmark is already gone.
		this.next.run();
	}
}
