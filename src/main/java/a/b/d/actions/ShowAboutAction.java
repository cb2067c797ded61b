/*
 * Callback that shows the localized "info" text in an About dialog with an OK button.
 */
package a.b.d.actions;

import app.game.view.BookScreen;
import app.ui.list.Callback;
import app.ui2.Dialog;
import i18n.Strings;

final class ShowAboutAction implements Callback {

	private final BookScreen screen;
	
	ShowAboutAction(final BookScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		final Dialog aboutDialog = new Dialog(screen);
		aboutDialog.setTitle(Strings.get("about"));
		aboutDialog.showMessage(Strings.get("info"));
		aboutDialog.setOkText("OK");
		
		screen.showDialog(aboutDialog);
	}

}
