/*
 * Callback that adds a bookmark through the controller and then closes the popup menu, in that
 * order.
 */
package app.reader.menu;

import app.game.view.MapController;
import app.ui.list.Callback;

final class RefreshAction implements Callback {

    private final MapController controller;

    RefreshAction(final MapController ctrl) {
	controller = ctrl;
    }

    public final void run() {
	controller.addBookmark();
	controller.closePopupMenu();
    }
}
