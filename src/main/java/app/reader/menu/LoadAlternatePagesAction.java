/*
 * Callback that replaces the controller's popup items with the list Toolbar.createProfileMenu
 * builds for that same controller.
 */
package app.reader.menu;

import app.game.view.MapController;
import app.ui.list.Callback;

final class LoadAlternatePagesAction implements Callback {

    private final MapController controller;

    LoadAlternatePagesAction(final MapController ctrl) {
	controller = ctrl;
    }

    public final void run() {
	controller.setPopupItems(Toolbar.createProfileMenu(controller));
    }
}
