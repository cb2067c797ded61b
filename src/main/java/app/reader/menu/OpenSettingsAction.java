/*
 * Callback whose run asks the stored controller to show its search box and does nothing else.
 */
package app.reader.menu;

import app.game.view.MapController;
import app.ui.list.Callback;

final class OpenSettingsAction implements Callback {

    private final MapController controller;

    OpenSettingsAction(final MapController ctrl) {
	controller = ctrl;
    }

    public final void run() {
	controller.showSearchBox();
    }
}
