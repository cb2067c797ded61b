package app.reader.menu;

import app.game.view.MapController;
import app.ui.list.Callback;

import unnamed.Foliant;

/**
 * Ring menu item: shows the selected text in a text box, from where it can be copied.
 */
final class SearchAction implements Callback {

    private final MapController controller;

    SearchAction(final MapController ctrl) {
	controller = ctrl;
    }

    public final void run() {
	Foliant.showSelection(controller.getSelectedText());
    }
}
