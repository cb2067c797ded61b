/*
 * Callback that creates a new BookRecord from a file entry, adds it to the library manager, queues
 * it on the shared TaskQueue, and then runs an optional follow-up.
 */
package a.b.d.actions;

import app.account.BookRecord;
import app.controller.TaskQueue;
import app.controller.LibraryManager;
import app.ui.FileEntry;
import app.ui.list.Callback;

final class SaveAndNotifyAction implements Callback {
	private final FileEntry source;
	private final LibraryManager bridge;
	private final Callback next;

	SaveAndNotifyAction(FileEntry source, LibraryManager bridge, Callback next) {
		this.source = source;
		this.bridge = bridge;
		this.next = next;
	}

	public final void run() {
		BookRecord record = new BookRecord();
		record.setMode(0);
		// The title comes from the entry's path and the source path from the entry's key.
		record.title = source.path;
		record.sourcePath = source.key;
		// The record is added to the library before it is enqueued.
		bridge.addBook(record);
		TaskQueue.instance.enqueue(record);
		// The follow-up may be null, in which case nothing more runs.
		if (next != null) {
			next.run();
		}
	}
}
