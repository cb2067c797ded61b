/*
 * One circle of RadialMenu's ring, with an optional centered icon, placed around centerX/centerY
 * from angle and radius and tinted when selected. draw caches its offset from the center, and
 * containsPoint measures against that cache, so hit tests reflect the most recent draw. Circles
 * are drawn with radius/2 but accept touches up to radius/1.75 away.
 */
package app.reader.menu;

import app.game.view.GameCanvasView;
import app.ui.list.Callback;

import javax.microedition.lcdui.Image;

public final class RadialItem {

    public Image icon;
    public Callback action;
    public int centerX;
    public int centerY;
    public int angle;
    public int radius;
    private int offsetX;
    private int offsetY;
    public boolean selected = false;
    private int angleScalePercent = 100;
    public int radiusScalePercent = 100;
    private int distanceScalePercent = 100;
  
    public RadialItem() {
    }

    public final void draw(final GameCanvasView canvas) {
	int angle = (int)Math.ceil(this.angle * angleScalePercent / 100.0f);
	// angleScalePercent and distanceScalePercent stay 100 in this class. Example: radius 40 at
	// 100% puts the circle 52 pixels out; angle 0 becomes −90°, straight up, and angle 90 lands to
	// the left.
	final int radiusScale = (int)(this.radius * radiusScalePercent / 100.0f * 1.3 * distanceScalePercent / 100.0);
	offsetX = (int)(radiusScale * Math.cos(Math.toRadians(-angle - 90)));
	offsetY = (int)(radiusScale * Math.sin(Math.toRadians(-angle - 90)));
	if (selected) {
	    canvas.setColor(0x9999ee);
	} else {
	    canvas.setColor(0xffffff);
	}
	canvas.fillCircle(centerX + offsetX, centerY + offsetY, radius / 2);
	canvas.setColor(0x555555);
	canvas.drawCircle(centerX + offsetX, centerY + offsetY, radius / 2);
	// Draw the icon
	if (icon != null) {
	    canvas.drawRotatedImage(icon,
		centerX + offsetX - icon.getWidth() / 2,
		centerY + offsetY - icon.getHeight() / 2);
	}
    }

    public final boolean containsPoint(int px, int py) {
	final int d = (int)Math.sqrt((px - (centerX + offsetX)) * (px - (centerX + offsetX))+ (py - (centerY + offsetY)) * (py - (centerY + offsetY)));
	if (d <= radius / 1.75) {
	    return true;
	}
	return false;
    }
}
