/*
 * Callback that shows a fixed text, supplied at construction, in a dialog titled with the
 * localized "comment" string and closed with OK.
 */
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
		final Dialog dialog = new Dialog(screen);
		dialog.setTitle(Strings.get("comment"));
		dialog.showMessage(text);
		dialog.setOkText("OK");
		
		screen.showDialog(dialog);
	}

}
