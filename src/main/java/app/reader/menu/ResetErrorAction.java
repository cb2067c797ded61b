/*
 * Callback that asks the controller to show its root menu, casting null to Exception to pick that
 * overload.
 */
package app.reader.menu;

import app.game.view.MapController;
import app.ui.list.Callback;

final class ResetErrorAction implements Callback {

    private final MapController controller;

    ResetErrorAction(final MapController ctrl) {
	controller = ctrl;
    }

    public final void run() {
	controller.showRootMenu((Exception)null);
    }
}
