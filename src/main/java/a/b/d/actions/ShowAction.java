/*
 * Callback that passes a file entry and a follow-up to the owner's file handler through
 * onFolderSelected.
 */
package a.b.d.actions;

import app.ui.FileEntry;
import app.ui.list.Callback;

final class ShowAction implements Callback {
	private FileBrowserMenus owner;

	private final FileEntry model;
	private final Callback next;

	ShowAction(FileBrowserMenus owner, FileEntry model, Callback next) {
		this.owner = owner;
		this.model = model;
		this.next = next;
	}

	public final void run() {
		// The handler is fetched at run time, not captured when the action is created.
		owner.getFileHandler().onFolderSelected(model, next);
	}
}
