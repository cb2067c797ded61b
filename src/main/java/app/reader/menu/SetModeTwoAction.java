/*
 * Callback that sets the controller's scroll mode to 2 and then closes the popup menu.
 */
package app.reader.menu;

import app.game.view.MapController;
import app.ui.list.Callback;

final class SetModeTwoAction implements Callback {

    private final MapController controller;

    SetModeTwoAction(final MapController ctrl) {
	controller = ctrl;
    }

    public final void run() {
	controller.setScrollMode(2);
	controller.closePopupMenu();
    }
}
