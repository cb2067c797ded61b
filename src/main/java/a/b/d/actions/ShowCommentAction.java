package a.b.d.actions;

import app.game.view.BookScreen;
import app.ui.list.Callback;
import app.ui2.Dialog;
import i18n.Strings;

final class ShowCommentAction implements Callback {

	private final BookScreen screen;
	private final String text;
	
	ShowCommentAction(final BookScreen screen, final String text) {
		this.screen = screen;
		this.text = text;
	}

	public final void run() {
		final Dialog book = new Dialog(screen);
		book.setTitle(Strings.get("comment"));
		book.showMessage(text);
		book.setOkText("OK");
		
		screen.showDialog(book);
	}

}
