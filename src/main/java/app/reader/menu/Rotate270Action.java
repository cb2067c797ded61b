/*
 * Callback that passes orientation code 5 to setBookOrientation; RotationMenuAction checks the
 * profile for this code.
 */
package app.reader.menu;

import app.game.view.MapController;
import app.ui.list.Callback;

final class Rotate270Action implements Callback {

    private final MapController controller;

    Rotate270Action(final MapController ctrl) {
	controller = ctrl;
    }

    public final void run() {
	controller.setBookOrientation(5);
    }
}
