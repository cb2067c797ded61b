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

	public void a() {
		final BookRecord page = LibraryManager.instance.findPageByPath(entry.key);
		final Dialog dialog = new Dialog(display);
		dialog.setTitle(Strings.getString("deleteFile"));

		if (page != null) {
			dialog.setMessage(Strings.formatString("deleteFileWithBook", page.title));
		} else {
			dialog.setMessage(Strings.formatString("deleteFileConfirmation", entry.path));
		}

		dialog.setPositiveText(Strings.getString("yes"));
		dialog.setPositiveCallback(new DeleteFileAction(entry, page, onDone));
		dialog.setNegativeText(Strings.getString("no"));

		display.showDialog(dialog);
	}
}
