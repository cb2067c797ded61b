/*
 * Callback that asks the owning FileBrowserMenus for the entry menu of a file entry, using a
 * separately supplied tag, and shows it with popChapter.
 */
package a.b.d.actions;

import app.game.view.BookScreen;
import app.ui.FileEntry;
import app.ui.list.Callback;

final class StringDispatchAction implements Callback {
	private FileBrowserMenus owner;

	private final BookScreen context;
	private final Callback next;
	private final FileEntry source;
	private final String tag;

	StringDispatchAction(FileBrowserMenus owner, BookScreen context, Callback next, FileEntry source, String tag) {
		this.owner = owner;
		this.context = context;
		this.next = next;
		this.source = source;
		this.tag = tag;
	}

	public final void run() {
		// Unlike DispatchFinalAction, the tag is captured on its own rather than taken from the
		// entry's path.
		context.popChapter(owner.buildEntryMenu(context, next, source, tag));
	}
}
