/*
 * Callback that sets the controller's scroll mode to 1 and then closes the popup menu.
 */
package app.reader.menu;

import app.game.view.MapController;
import app.ui.list.Callback;

final class SetModeOneAction implements Callback {

    private final MapController controller;

    SetModeOneAction(final MapController ctrl) {
	controller = ctrl;
    }

    public final void run() {
	controller.setScrollMode(1);
	controller.closePopupMenu();
    }
}
