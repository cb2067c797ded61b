/*
 * Callback that replaces the controller's popup items with the list Toolbar.createScrollMenu
 * builds for that same controller.
 */
package app.reader.menu;

import app.game.view.MapController;
import app.ui.list.Callback;

final class LoadCurrentPagesAction implements Callback {

    private final MapController controller;

    LoadCurrentPagesAction(final MapController ctrl) {
	controller = ctrl;
    }

    public final void run() {
	controller.setPopupItems(Toolbar.createScrollMenu(controller));
    }
}
