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
				
		String description =
			"<p><b>"+Strings.get("title")+":</b> "+this.book.title+"</p>" +
			(this.book.cursor.label != null ? "<p><b>"+Strings.get("author")+":</b> "+this.book.cursor.label+"</p>" : "")+
			(this.book.size != 0 ? "<p><b>"+Strings.get("size")+":</b> "+CommonUtils.formatSize(this.book.size)+"</p>" : "")+
			"<p><b>"+Strings.get("downloads")+":</b> "+this.book.width+"</p>" +
			(this.book.scale > 0 ? "<p><b>"+Strings.get("rate")+":</b> "+CommonUtils.roundDecimals(this.book.scale, 1)+"</p>" : "") +
			(this.book.height > 0 ? "<p><b>"+Strings.get("comments")+":</b> "+this.book.height+"</p>" : "");
		
		if (this.book.dirty) {
			final String bookDescription = Haptics.instance.getBookDescription(this.book.version);
			description += "<p><b>"+Strings.get("description")+":</b> "+bookDescription+"</p>"; 
		}
		
		dialog.showMessage(description.trim());
		dialog.setOkText("OK");
		
		screen.showDialog(dialog);
	}

}
