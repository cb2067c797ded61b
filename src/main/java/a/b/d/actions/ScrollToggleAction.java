/*
 * Callback that passes a file entry and a follow-up to the owner's folder handler. It then
 * rebuilds the entry menu if the owner reports cancellation.
 */
package a.b.d.actions;

import app.game.view.BookScreen;
import app.ui.FileEntry;
import app.ui.list.Callback;

final class ScrollToggleAction implements Callback {
	private FileBrowserMenus owner;

	private final FileEntry source;
	private final Callback next;
	private final BookScreen context;
	private final Callback nextAction;
	private final String tag;

	ScrollToggleAction(FileBrowserMenus owner, FileEntry source, Callback next, BookScreen context, Callback nextAction, String tag) {
		this.owner = owner;
		this.source = source;
		this.next = next;
		this.context = context;
		this.nextAction = nextAction;
		this.tag = tag;
	}

	public final void run() {
		// The handler receives next, while the rebuilt menu receives nextAction, so the two
		// callbacks serve different paths.
		FileBrowserMenus.getFolderHandler(owner).onFolderSelected(source, next);
		// Checked after the handler returns. Only when isCancelled is true is the entry menu
		// rebuilt with the captured tag and swapped in with replaceChapter.
		if (FileBrowserMenus.isCancelled(owner)) {
			context.replaceChapter(owner.buildEntryMenu(context, nextAction, source, tag));
		}
	}
}
