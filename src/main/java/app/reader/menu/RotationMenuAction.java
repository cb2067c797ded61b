/*
 * Builds the button list for the orientation popup and hands it to controller.setPopupItems. An
 * unlock button comes first only when Platform.hasSensor() is true, followed by buttons for codes
 * 0, 5, 3 and 6 in that order. The button whose code equals the profile's bookOrientation is shown
 * toggled and gets no listener; every other button gets the matching Rotate action. Icon names
 * follow the canvas's current orientation, not the button's code.
 */
package app.reader.menu;

import app.controller.AppContext;
import app.game.view.MapController;
import app.ui.Button;
import app.ui.list.Callback;
import app.ui2.Platform;
import app.ui2.UiImages;

import java.util.Vector;

import unnamed.Foliant;

final class RotationMenuAction implements Callback {

    private final MapController controller;

    RotationMenuAction(final MapController ctrl) {
	controller = ctrl;
    }

    public final void run() {
	final MapController map = controller;
	final MapController ctrl = controller;
	final Vector items = new Vector();
	final int orientation = Foliant.mainCanvas.getOrientation();
	final int rotationMode = AppContext.instance.getProfile().bookOrientation;
	Button unlockRotation = null;
	if (Platform.hasSensor()) {
	    unlockRotation = new Button();
	    unlockRotation.setIcon(UiImages.getImage("rotate"));
	    // When 12345 is already the stored mode, the unlock button is toggled and has no listener.
	    if (rotationMode == 12345) {
		unlockRotation.setToggled(true);
	    } else {
		unlockRotation.listener = new RotateUnlockAction(ctrl);
	    }
	    items.addElement(unlockRotation);
	}
	// Add rotation items
	{
	    final Button rotate0 = new Button();
	    // Icons are relative to the current orientation: at 0 each button shows its own name,
	    // while at 5 this button shows rotate270 and the code-5 button shows rotate0.
	    if (orientation == 0) {
		rotate0.setIcon(UiImages.getImage("rotate0"));
	    }
	    // An orientation other than 0, 3, 5 or 6 leaves the button without an icon from this code.
	    if (orientation == 5) {
		rotate0.setIcon(UiImages.getImage("rotate270"));
	    }
	    if (orientation == 3) {
		rotate0.setIcon(UiImages.getImage("rotate180"));
	    }
	    if (orientation == 6) {
		rotate0.setIcon(UiImages.getImage("rotate90"));
	    }
	    if (rotationMode == 0) {
		rotate0.setToggled(true);
	    } else {
		rotate0.listener = new Rotate0Action(ctrl);
	    }
	    items.addElement(rotate0);
	}
	{
	    final Button rotate270 = new Button();
	    if (orientation == 0) {
		rotate270.setIcon(UiImages.getImage("rotate90"));
	    }
	    if (orientation == 5) {
		rotate270.setIcon(UiImages.getImage("rotate0"));
	    }
	    if (orientation == 3) {
		rotate270.setIcon(UiImages.getImage("rotate270"));
	    }
	    if (orientation == 6) {
		rotate270.setIcon(UiImages.getImage("rotate180"));
	    }
	    if (rotationMode == 5) {
		rotate270.setToggled(true);
	    } else {
		rotate270.listener = new Rotate270Action(ctrl);
	    }
	    items.addElement(rotate270);
	}
	{
	    final Button rotate180 = new Button();
	    if (orientation == 0) {
		rotate180.setIcon(UiImages.getImage("rotate180"));
	    }
	    if (orientation == 5) {
		rotate180.setIcon(UiImages.getImage("rotate90"));
	    }
	    if (orientation == 3) {
		rotate180.setIcon(UiImages.getImage("rotate0"));
	    }
	    if (orientation == 6) {
		rotate180.setIcon(UiImages.getImage("rotate270"));
	    }
	    if (rotationMode == 3) {
		rotate180.setToggled(true);
	    } else {
		rotate180.listener = new Rotate180Action(ctrl);
	    }
	    items.addElement(rotate180);
	}
	{
	    final Button rotate90 = new Button();
	    if (orientation == 0) {
		rotate90.setIcon(UiImages.getImage("rotate270"));
	    }
	    if (orientation == 5) {
		rotate90.setIcon(UiImages.getImage("rotate180"));
	    }
	    if (orientation == 3) {
		rotate90.setIcon(UiImages.getImage("rotate90"));
	    }
	    if (orientation == 6) {
		rotate90.setIcon(UiImages.getImage("rotate0"));
	    }
	    if (rotationMode == 6) {
		rotate90.setToggled(true);
	    } else {
		rotate90.listener = new Rotate90Action(ctrl);
	    }
	    items.addElement(rotate90);
	}
	map.setPopupItems(items);
    }
}
