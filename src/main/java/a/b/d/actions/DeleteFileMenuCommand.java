/*
 * Asks for confirmation before deleting a file, naming the linked book when the library has one
 * for the entry's key; Yes hands off to DeleteFileAction.
 */
package a.b.d.actions;

import app.account.BookRecord;
import app.controller.LibraryManager;
import app.game.view.BookScreen;
import app.ui.FileEntry;
import app.ui.list.Callback;
import app.ui2.Dialog;
import i18n.Strings;

final class DeleteFileMenuCommand implements Callback {
	private final FileEntry entry;
	private final BookScreen display;
	private final Callback onDone;

	DeleteFileMenuCommand(FileEntry entry, BookScreen display, Callback onDone) {
		this.entry = entry;
		this.display = display;
		this.onDone = onDone;
	}

	public void run() {
		// The lookup uses entry.key while the plain message shows entry.path; a null result means
		// no book is tied to the file.
		final BookRecord page = LibraryManager.instance.findBookByPath(entry.key);
		final Dialog dialog = new Dialog(display);
		dialog.setTitle(Strings.get("deleteFile"));

		if (page != null) {
			dialog.showMessage(Strings.get("deleteFileWithBook", page.title));
		} else {
			dialog.showMessage(Strings.get("deleteFileConfirmation", entry.path));
		}

		dialog.setOkText(Strings.get("yes"));
		// The book may be null here, and DeleteFileAction checks it before touching the library.
		dialog.setOkListener(new DeleteFileAction(entry, page, onDone));
		dialog.setCancelText(Strings.get("no"));

		display.showDialog(dialog);
	}
}
