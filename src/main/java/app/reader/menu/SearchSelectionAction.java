package app.reader.menu;

import app.game.view.MapController;
import app.ui.list.Callback;

/**
 * Ring menu item: searches the book for the selected text.
 */
final class SearchSelectionAction implements Callback {

    private final MapController controller;

    SearchSelectionAction(final MapController ctrl) {
	controller = ctrl;
    }

    public final void run() {
	controller.searchText(controller.getSelectedText());
    }
}
