/*
 * Deletes the file at the entry's key and, only if that succeeds, removes the linked book record
 * and runs the completion callback; either of those may be null and is then skipped.
 */
package a.b.d.actions;

import app.account.BookRecord;
import app.controller.LibraryManager;
import app.ui.FileEntry;
import app.ui.list.Callback;
import java.io.IOException;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

final class DeleteFileAction implements Callback {
	private final FileEntry entry;
	private final BookRecord page;
	private final Callback onDone;

	DeleteFileAction(FileEntry entry, BookRecord page, Callback onDone) {
		this.entry = entry;
		this.page = page;
		this.onDone = onDone;
	}

	public void run() {
		try {
			// Opening and deleting share one try block, so an IOException from either lands in the
			// early return.
			final FileConnection source = (FileConnection) Connector.open(entry.key);
			source.delete();
		} catch (IOException e) {
			// a file that cannot be deleted stays, and so does its book
			return;
		}

		if (page != null) {
			LibraryManager.instance.removeBook(page, false);
		}

		if (onDone != null) {
			onDone.run();
		}
	}
}
