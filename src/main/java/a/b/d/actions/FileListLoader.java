/*
 * Handles a selected folder by adding its matching files to the library. Files are collected from
 * the folder using the browser settings' extensions. Each plain file becomes one BookRecord, and
 * each zip file yields one record per inner entry with a matching extension. Records not already
 * in LibraryManager's list are added and queued on TaskQueue.
 */
package a.b.d.actions;

import app.ui.FileEntry;
import app.account.BookRecord;
import app.controller.TaskQueue;
import app.controller.LibraryManager;
import app.ui.list.Callback;
import app.ui2.CommonUtils;
import java.util.Vector;

final class FileListLoader implements FolderSelectionListener {

	private FileScanner scanner;
	private final FileBrowserMenus settings;
	
	FileListLoader(final FileScanner scanner, final FileBrowserMenus settings) {
		super();
		this.scanner = scanner;
		this.settings = settings;
	}

	public final void onFolderSelected(final FileEntry directory, final Callback callback) {
		final Vector files = new Vector();
		// Fills the local vector with the entries under the directory that match the configured
		// extensions.
		FileScanner.collectFilesFrom(scanner, files, settings.getExtensions(), directory);
		
		for (int i = 0; i < files.size(); i++) {
			// Each entry is processed in its own try, so an exception on one file skips that file
			// and the loop moves on to the next.
			try {
				final FileEntry entry = (FileEntry)files.elementAt(i);
				if (entry.isZip()) {
					final String[] entries = app.reader3.ZipDirectory.listEntries(entry.key);
					if (entries.length > 0) {
						for (int j = 0; j < entries.length; j++) {
							final String zipEntryPath = CommonUtils.getFileName(entries[j]);
							// Inner zip entries are filtered by extension here, separately from
							// the outer filter applied to the zip file itself.
							if (FileScanner.matchesExtension(entries[j], settings.getExtensions())) {
								final BookRecord record = new BookRecord();
								record.setMode(0);
								record.title = zipEntryPath;
								// The source path joins the zip's key and the inner entry path
								// after a "zipfile:" prefix, separated by a comma. For example,
								// key K and entry "x/y.fb2" give "zipfile:K,x/y.fb2", and the
								// title is taken from the entry by getFileName.
								record.sourcePath = "zipfile:"+entry.key+","+entries[j];
								
								// A record is added and queued only when the library's book list
								// does not already contain an equal record, so selecting the same
								// folder twice does not queue the same source twice.
								if (!LibraryManager.instance.getBooks().contains(record)) {
									LibraryManager.instance.addBook(record);
									TaskQueue.instance.enqueue(record);
								} 
							}
						}
					}
				} else {
					final BookRecord record = new BookRecord();
					record.setMode(0);
					// For plain files, the title is the entry path and the source path is the
					// entry key.
					record.title = entry.path;
					record.sourcePath = entry.key;
					
					if (!LibraryManager.instance.getBooks().contains(record)) {
						LibraryManager.instance.addBook(record);
						TaskQueue.instance.enqueue(record);
					} 
				} 
			} catch (Exception e) {
			}
		}
	}

}
