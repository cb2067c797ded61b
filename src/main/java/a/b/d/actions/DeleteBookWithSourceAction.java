/*
 * Asks for confirmation before removing a book together with its source. It shows a yes/no dialog
 * with the book title in the message. The yes button gets a `ConfirmDeleteBookWithSourceAction`,
 * which performs the removal and then runs `parent`.
 */
package a.b.d.actions;

import app.account.BookRecord;
import app.game.view.BookScreen;
import app.ui.list.Callback;
import app.ui2.Dialog;
import i18n.Strings;

final class DeleteBookWithSourceAction implements Callback {
	private final BookScreen context;
	private final BookRecord book;
	private final Callback parent;

	DeleteBookWithSourceAction(BookScreen context, BookRecord book, Callback parent) {
		this.context = context;
		this.book = book;
		this.parent = parent;
	}

	@Override
	public final void run() {
		Dialog dialog = new Dialog(context);
		dialog.setTitle(Strings.get("deleteBook"));
		dialog.showMessage(Strings.get("deleteBookAndSourceFromLibrary", book.title));
		dialog.setOkText(Strings.get("yes"));
		// Uses the with-source confirm action; swapping in `ConfirmDeleteBookAction` would pass
		// `false` to `removeBook`.
		dialog.setOkListener(new ConfirmDeleteBookWithSourceAction(book, parent));
		dialog.setCancelText(Strings.get("no"));
		context.showDialog(dialog);
	}
}
