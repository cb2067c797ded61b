/*
 * Lays RadialItem objects out evenly around a center and animates them directly on the host's
 * canvas: show runs the opening frames, and hideAnimated runs the closing frames and then calls
 * host.cancelMenu. Each frame repaints the page, draws every item, flushes a square around the
 * center and sleeps on the calling thread, so an animation blocks until it ends. Touches go
 * through selectAt, while keys move a separate selection that activateSelected fires.
 */
package app.reader.menu;

import app.game.view.GameCanvasView;
import app.game.view.MapController;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * Ring-shaped popup menu opened around a pointer position, with animated
 * opening and closing.
 */
public final class RadialMenu {

    private MapController host;
    private GameCanvasView canvas;
    private int centerX;
    private int centerY;
    private boolean opened = false;
    private Vector items;
    private int maxRadius;
    private int screenWidth;
    private int screenHeight;
    private RadialItem selectedItem;
    private int selectedIndex;
    /**
     * Opening distance per frame as a percent of maxRadius, overshooting to 120 before settling at
     * 100; the step differences also turn the items.
     */
    private int[] radiusSteps = { 20, 27, 35, 47, 62, 84, 105, 120, 119, 117, 112, 105, 100, 95, 94, 95, 96, 98, 101, 102, 101, 101, 100 };
    /**
     * Closing distance per frame, from 99 down to 20; hideAnimated turns items by twice each step
     * difference.
     */
    private int[] shrinkSteps = { 99, 96, 91, 83, 67, 40, 20 };
    
    /**
     * Set up the menu for the given controller.
     *
     * @param host controller whose canvas the menu is drawn on
     */
    public RadialMenu(final MapController host) {
	this.host = host;
	canvas = host.getCanvas();
	screenWidth  = ((Canvas)canvas).getWidth();
	screenHeight = ((Canvas)canvas).getHeight();
	// The casts need the canvas to be a Canvas at runtime. Example: 240×320 gives 240 × 0.8 / 3 ×
	// 0.8 = 51.2, so maxRadius is 51.
	maxRadius = (int)(Math.min(screenHeight, screenWidth) * 0.8 / 3.0 * 0.8);
    }

    /**
     * Open the menu around the pointer coordinates.
     *
     * @param items items arranged in a ring around the center
     * @param x pointer position
     * @param y pointer position
     */
    public final void show(final Vector items, final int x, final int y) {
	centerX = x;
	centerY = y;
	this.items = items;
	// Items must be non-empty, because 360 / 0 throws ArithmeticException. Four items get 0, 90,
	// 180 and 270 (top, left, bottom, right); seven get 51° apart, leaving a 54° gap.
	final int stepAngle = 360 / items.size();
	int boxAngle = 0;
	for (int i = 0; i < items.size(); i++) {
	    final RadialItem item = (RadialItem)items.elementAt(i);
	    item.angle = boxAngle;
	    item.radius = maxRadius;
	    boxAngle += stepAngle;
	}
	// Start turned back by the total turn of the opening animation
	int rotation = 0;
	// The differences add up to the last step minus the first, 100 − 20 = 80, so each item starts
	// 80° back and the per-frame additions return it exactly to its slot.
	for (int j = 0; j < radiusSteps.length; j++) {
	    if (j > 0) {
		final int delta = radiusSteps[j] - radiusSteps[j - 1];
		rotation += delta;
	    }
	}
	for (int i = 0; i < items.size(); i++) {
	    final RadialItem item = (RadialItem)items.elementAt(i);
	    item.angle -= rotation;
	}
	// Open the menu
	for (int j = 0; j < radiusSteps.length; j++) {
	    host.redrawPage();
	    int r = maxRadius * radiusSteps[j] / 100;
	    if (r < maxRadius * 0.5) {
		r = (int)(maxRadius * 0.5);
	    }
	    // Make sure the menu is fully visible
	    if (centerX - r * 1.5 < 0) {
		// Clamping moves the stored center for later frames and for hit tests: with r 61 and x 10,
		// 10 − 91.5 is negative, so centerX becomes 91.
		centerX = (int)(1.5 * r);
	    }
	    if (centerX + r * 1.5 > screenWidth) {
		centerX = (int)(screenWidth - 1.5 * r);
	    }
	    if (centerY - r * 1.5 < 0) {
		centerY = (int)(1.5 * r);
	    }
	    if (centerY + r * 1.5 > screenHeight) {
		centerY = (int)(screenHeight - 1.5 * r);
	    }
	    for (int i = 0; i < items.size(); i++) {
		final RadialItem item = (RadialItem)items.elementAt(i);
		item.radiusScalePercent = radiusSteps[j];
		item.centerX = centerX;
		item.centerY = centerY;
		if (j > 0) {
		    final int delta = radiusSteps[j] - radiusSteps[j - 1];
		    item.angle += delta;
		}
		item.draw(canvas);
	    }
	    host.flushRegion(centerX - (r << 1), centerY - (r << 1), r << 2, r << 2);
	    try {
		Thread.sleep(1);
	    } catch (InterruptedException e) {
	    }
	}
	opened = true;
    }

    /**
     * Only runs after show has finished. The shrink differences are negative and doubled, turning
     * items back by 2 × (20 − 99) = −158° in total; show recomputes angles, so the leftover turn
     * does not carry over.
     */
    private void hideAnimated() {
	if (!opened) {
	    return;
	}
	for (int j = 0; j < shrinkSteps.length; j++) {
	    // Stop currently running animation
	    host.redrawPage();
	    // Shrink the ring
	    for (int i = 0; i < items.size(); i++) {
		final RadialItem item = (RadialItem)items.elementAt(i);
		item.radiusScalePercent = shrinkSteps[j];
		if (j > 0) {
		    final int delta = shrinkSteps[j] - shrinkSteps[j - 1];
		    item.angle += delta << 1;
		}
		item.draw(canvas);
	    }
	    int r = maxRadius * shrinkSteps[j] / 100;
	    if (r < maxRadius * 0.5) {
		r = (int)(maxRadius * 0.5);
	    }
	    host.flushRegion(centerX - r * 3, centerY - r * 3, r * 6, r * 6);
	    try {
		Thread.sleep(1);
	    } catch (InterruptedException e) {
	    }
	}
	opened = false;
	host.cancelMenu();
    }
 
    private void redrawSelected() {
	host.redrawPage();
	for (int i = 0; i < items.size(); i++) {
	    final RadialItem item = (RadialItem)items.elementAt(i);
	    item.draw(canvas);
	}
	host.flushRegion(centerX - (maxRadius << 1), centerY - (maxRadius << 1), maxRadius << 2, maxRadius << 2);
    }

    /**
     * A point outside every item closes the menu; a hit highlights only that item, runs its
     * action, then closes. An item without an action stays highlighted with the menu open.
     * selectedIndex is not touched, so key moves resume from the old index.
     */
    public final void selectAt(final int px, final int py) {
	RadialItem selected = itemAt(px, py);
	if (selected == null) {
	    hideAnimated();
	    return;
	}
	for (int i = 0; i < items.size(); i++) {
	    final RadialItem item = (RadialItem)items.elementAt(i);
	    item.selected = false;
	}
	selected.selected = true;
	redrawSelected();
	// Execute the callback
	if (selected.action != null) {
	    selected.action.run();
	    // Hide the menu with the animation
	    hideAnimated();
	    selectedItem = null;
	}
    }

    /**
     * Returns the first item whose last drawn circle contains the point, so the earlier item wins
     * where circles overlap; null when none does.
     */
    private RadialItem itemAt(final int px, final int py) {
	for (int i = 0; i < items.size(); i++) {
	    final RadialItem item = (RadialItem)items.elementAt(i);
	    if (item.containsPoint(px, py)) {
		return item;
	    }
	}
	return null;
    }

    /**
     * Activate the currently selected item, if any, and close the menu.
     */
    public final void activateSelected() {
	if (selectedItem != null && selectedItem.action != null) {
	    selectedItem.action.run();
	    selectedItem = null;
	}
	hideAnimated();
    }

    /**
     * With nothing selected the highlight starts at index 0; otherwise it steps forward and wraps,
     * so index 3 of four items goes to 0.
     */
    public final void selectNext() {
	clearSelection();
	if (selectedItem == null) {
	    selectedIndex = 0;
	} else {
	    selectedIndex++;
	    if (selectedIndex >= items.size()) {
		selectedIndex = 0;
	    }
	}
	selectedItem = (RadialItem)items.elementAt(selectedIndex);
	selectedItem.selected = true;
	redrawSelected();
    }

    /**
     * With nothing selected this also starts at index 0, not at the last item; stepping back from
     * 0 wraps to items.size() − 1.
     */
    public final void selectPrevious() { 
	clearSelection();
	if (selectedItem == null) {
	    selectedIndex = 0;
	} else {
	    selectedIndex--;
	    if (selectedIndex < 0) {
		selectedIndex = items.size() - 1;
	    }
	}
	selectedItem = (RadialItem)items.elementAt(selectedIndex);
	selectedItem.selected = true;
	redrawSelected();
    }

    private void clearSelection() {
	for (int i = 0; i < items.size(); i++) {
	    final RadialItem item = (RadialItem)items.elementAt(i);
	    item.selected = false;
	}
    }
}
