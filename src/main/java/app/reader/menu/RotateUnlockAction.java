/*
 * Callback that passes code 12345 to setBookOrientation; RotationMenuAction shows the unlock
 * button toggled when the profile holds it.
 */
package app.reader.menu;

import app.game.view.MapController;
import app.ui.list.Callback;

final class RotateUnlockAction implements Callback {

    private final MapController controller;

    RotateUnlockAction(final MapController ctrl) {
	controller = ctrl;
    }

    public final void run() {
	controller.setBookOrientation(12345);
    }
}
