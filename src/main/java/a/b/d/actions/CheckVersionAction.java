/*
 * Asks Haptics for a version string of the form "a:b" and shows one of three dialogs. A
 * new-version message appears when the first part is an integer above 7, the current-version
 * message when it is not, and a cannot-check message when the string is null, empty or has no
 * colon.
 */
package a.b.d.actions;

import app.controller.Haptics;
import app.game.view.BookScreen;
import app.ui.list.Callback;
import app.ui2.CommonUtils;
import app.ui2.Dialog;
import i18n.Strings;

final class CheckVersionAction implements Callback {

	private final BookScreen screen;
	
	CheckVersionAction(final BookScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		final String version = Haptics.instance.getVersion();
		
		if (version != null && !"".equals(version) && version.indexOf(":") != -1) {
			final String[] parts = CommonUtils.splitString(version, ":");
			// A string with a colon that splits into anything other than two parts shows no dialog
			// at all.
			if (parts.length == 2) {
				// Integer.parseInt throws NumberFormatException when the first part is not an
				// integer, and nothing here catches it.
				final int major = Integer.parseInt(parts[0]);
				// For example, "9:abc" gives 9, which is above 7, so newVersionMessage is shown
				// with "abc" filled in. "7:abc" shows actualVersionMessage instead.
				if (major > 7) {
					final Dialog dialog = new Dialog(screen);
					dialog.setTitle(Strings.get("checkForNewVersion"));
					dialog.showMessage(Strings.get("newVersionMessage", parts[1]));
					dialog.setOkText("OK");
			
					screen.showDialog(dialog);
				} else {
					final Dialog dialog = new Dialog(screen);
					dialog.setTitle(Strings.get("checkForNewVersion"));
					dialog.showMessage(Strings.get("actualVersionMessage"));
					dialog.setOkText("OK");
			
					screen.showDialog(dialog);
				}
			}
		} else {
			final Dialog dialog = new Dialog(screen);
			dialog.setTitle(Strings.get("checkForNewVersion"));
			dialog.showMessage(Strings.get("cantCheckVersion"));
			dialog.setOkText("OK");
			
			screen.showDialog(dialog);
		}
	}

}
