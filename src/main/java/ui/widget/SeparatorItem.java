/*
 * A blank spacer element, 40 pixels tall, that fills its row with the background colour across the
 * width last passed to setWidth.
 */
package ui.widget;

import javax.microedition.lcdui.Graphics;

public final class SeparatorItem
	extends Element {

	/** горизонтальная полоса разделителя, отступ */
	private final static int SIZE_HORZ = 40;

	private int width;

	public SeparatorItem() {
	}

	public void layout() {
	}

	public int getHeight() {
		return SIZE_HORZ;
	}

	public int getSize() {
		return 0;
	}

	public void draw(Graphics g, int offsetX, int offsetY, int backgroundColor, boolean highlighted) {
		g.setColor(backgroundColor);
		g.fillRect(0, posY, width, SIZE_HORZ);
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
