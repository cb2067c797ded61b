/*
 * Holds one bitmap font character's image, placement offsets and advance width.
 */
package app.ui;

import javax.microedition.lcdui.Image;

final class Glyph {
	public int offsetX;
	public int offsetY;
	public int advance;
	public Image image;
}
