/*
 * Applies the menu orientation setting (Foliant.handler): a fixed turn (0, 5, 3 or 6) becomes the
 * main canvas's orientation, which lays the shown screen out anew; 12345 (follow the
 * accelerometer) leaves the canvas as it is.
 */
package app.game.view;

import unnamed.Foliant;

public final class OrientationHandler {

    public final void handle(int code) {
        if (code != 12345) {
            Foliant.mainCanvas.setOrientation(code);
        }
    }
}
