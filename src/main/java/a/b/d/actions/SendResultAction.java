/*
 * The font browser's file listener: the chosen font file joins the font list, then the callback
 * (the refreshed font list) runs.
 */
package a.b.d.actions;

import app.controller.FontRegistry;
import app.ui.BookState;
import app.ui.FileEntry;
import app.ui.list.Callback;

final class SendResultAction implements FolderSelectionListener {
	private final Callback callback;

	SendResultAction(final BookState setting, final Callback callback) {
		this.callback = callback;
	}

	public final void onFolderSelected(FileEntry entry, Callback next) {
		// loadRecord appends to the list getRecords reads in
		FontRegistry.instance.getRecords();
		FontRegistry.instance.loadRecord(entry.key);
		callback.run();
	}
}
