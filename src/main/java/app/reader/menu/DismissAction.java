/*
 * Callback whose run only asks the stored controller to start selection; it keeps no other state.
 */
package app.reader.menu;

import app.game.view.MapController;
import app.ui.list.Callback;

final class DismissAction implements Callback {

    private final MapController controller;

    DismissAction(final MapController ctrl) {
	controller = ctrl;
    }

    public final void run() {
	controller.startSelection();
    }
}
