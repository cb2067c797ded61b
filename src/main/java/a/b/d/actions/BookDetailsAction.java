/*
 * Shows a dialog with a book's details. An HTML block is assembled from the BookInfo fields,
 * extended with a separately fetched description when the book has one, and shown with an OK
 * button.
 */
package a.b.d.actions;

import app.game.view.BookScreen;
import app.ui.BookInfo;
import app.ui.list.Callback;
import app.ui2.CommonUtils;
import app.ui2.Dialog;
import app.controller.Haptics;
import i18n.Strings;

final class BookDetailsAction implements Callback {

	private  SearchScreenBuilder controller;
	private final BookScreen screen;
	private final BookInfo book;
	
	BookDetailsAction(final SearchScreenBuilder controller, final BookScreen screen, final BookInfo book) {
		this.controller = controller;
		this.screen = screen;
		this.book = book;
	}

	public final void run() {
		final Dialog dialog = new Dialog(screen);
		dialog.setTitle(this.book.title);
				
		// Title and download count are always included. The author line is skipped when its label
		// is null, size when it is 0, and rate and comments when they are not above zero. For
		// example, a rate of 4.27 is shown through roundDecimals with one decimal.
		String description =
			"<p><b>"+Strings.get("title")+":</b> "+this.book.title+"</p>" +
			(this.book.author.label != null ? "<p><b>"+Strings.get("author")+":</b> "+this.book.author.label+"</p>" : "")+
			(this.book.size != 0 ? "<p><b>"+Strings.get("size")+":</b> "+CommonUtils.formatSize(this.book.size)+"</p>" : "")+
			"<p><b>"+Strings.get("downloads")+":</b> "+this.book.downloads+"</p>" +
			(this.book.rate > 0 ? "<p><b>"+Strings.get("rate")+":</b> "+CommonUtils.roundDecimals(this.book.rate, 1)+"</p>" : "") +
			(this.book.comments > 0 ? "<p><b>"+Strings.get("comments")+":</b> "+this.book.comments+"</p>" : "");
		
		// The description is not carried in BookInfo. It costs a separate Haptics request and is
		// fetched only when hasDescription is set.
		if (this.book.hasDescription) {
			final String bookDescription = Haptics.instance.getBookDescription(this.book.id);
			description += "<p><b>"+Strings.get("description")+":</b> "+bookDescription+"</p>"; 
		}
		
		// The trimmed string goes to the dialog body.
		dialog.showMessage(description.trim());
		dialog.setOkText("OK");
		
		screen.showDialog(dialog);
	}

}
