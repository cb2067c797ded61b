/*
 * Callback that sets the controller's scroll mode to 3 and then closes the popup menu afterwards.
 */
package app.reader.menu;

import app.game.view.MapController;
import app.ui.list.Callback;

final class SetModeThreeAction implements Callback {

    private final MapController controller;

    SetModeThreeAction(final MapController ctrl) {
	controller = ctrl;
    }

    public final void run() {
	controller.setScrollMode(3);
	controller.closePopupMenu();
    }
}
