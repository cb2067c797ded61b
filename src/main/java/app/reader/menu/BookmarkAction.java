package app.reader.menu;

import app.game.view.MapController;
import app.ui.list.Callback;
import app.ui2.CommonUtils;
import i18n.Strings;

import unnamed.Foliant;

/**
 * Ring menu item: looks the selected text up in Wikipedia, in the interface's language.
 */
final class BookmarkAction implements Callback {

    private final MapController controller;

    BookmarkAction(final MapController ctrl) {
	controller = ctrl;
    }

    public final void run() {
	final String text = controller.getSelectedText();
	if (text.length() == 0) {
	    return;
	}
	try {
	    Foliant.midlet.platformRequest("http://" + Strings.getCurrentLanguage() + ".wikipedia.org/wiki/"
		    + CommonUtils.urlEncode(text));
	} catch (Exception e) {
	}
    }
}
