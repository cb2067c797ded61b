package app.reader.menu;

import app.game.view.MapController;
import app.ui.list.Callback;

/**
 * Ring menu item: searches the book for the selected text.
 */
final class CloseAction implements Callback {

    private final MapController controller;

    CloseAction(final MapController ctrl) {
	controller = ctrl;
    }

    public final void run() {
	controller.searchText(controller.getSelectedText());
    }
}
