/*
 * Callback whose run asks the stored controller to close the reader; it holds only that
 * controller.
 */
package app.reader.menu;

import app.game.view.MapController;
import app.ui.list.Callback;

final class ShowMenuAction implements Callback {

    private final MapController controller;

    ShowMenuAction(final MapController ctrl) {
	controller = ctrl;
    }

    public final void run() {
	controller.closeReader();
    }
}
