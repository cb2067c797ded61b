/*
 * Shows a dialog titled with the book's title, whose message is the HTML description built by the
 * book record, with a single button labelled "OK".
 */
package a.b.d.actions;

import app.account.BookRecord;
import app.game.view.BookScreen;
import app.ui.list.Callback;
import app.ui2.Dialog;

final class BookInfoAction implements Callback {
	private final BookScreen context;
	private final BookRecord book;

	BookInfoAction(BookScreen context, BookRecord book) {
		this.context = context;
		this.book = book;
	}

	@Override
	public final void run() {
		Dialog dialog = new Dialog(this.context);
		dialog.setTitle(book.title);
		dialog.showMessage(book.buildDescriptionHtml());
		dialog.setOkText("OK");
		// The dialog is only configured above; nothing is displayed until the screen is asked to
		// show it here.
		context.showDialog(dialog);
	}
}
