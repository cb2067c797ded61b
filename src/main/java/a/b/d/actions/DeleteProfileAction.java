/*
 * Profile menu row "delete": asks for confirmation; yes removes the profile through
 * RemoveProfileAction, which then runs the callback (the refreshed profile list).
 */
package a.b.d.actions;

import app.game.view.BookScreen;
import app.ui.Note;
import app.ui.list.Callback;
import app.ui2.Dialog;
import i18n.Strings;

final class DeleteProfileAction implements Callback {
	private final BookScreen display;
	private final Note profile;
	private final Callback onDone;

	DeleteProfileAction(BookScreen display, Note profile, Callback onDone) {
		this.display = display;
		this.profile = profile;
		this.onDone = onDone;
	}

	public void run() {
		final Dialog dialog = new Dialog(display);
		dialog.setTitle(Strings.get("delete"));
		dialog.showMessage(Strings.get("areYouSure"));
		dialog.setOkText(Strings.get("yes"));
		dialog.setOkListener(new RemoveProfileAction(profile, onDone));
		dialog.setCancelText(Strings.get("no"));

		display.showDialog(dialog);
	}
}
