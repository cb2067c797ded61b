/*
 * Renders a string once into an offscreen Image exactly as wide as the string and as high as the
 * font, filled with the given background colour and drawn in one fixed text colour; the empty
 * constructor leaves image null.
 */
package parser;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextImage {
    public Image image;

    public TextImage() {
    }

    public TextImage(final String str, final Font curFont, final int backgroundColor) {
        final int width = curFont.stringWidth(str);
        final int height = curFont.getHeight();
        this.image = Image.createImage(width, height);
        final Graphics g = this.image.getGraphics();
        g.setColor(backgroundColor);
        g.fillRect(0, 0, width, height);
        g.setFont(curFont);
        g.setColor(16777215);
        g.drawString(str, 0, 0, 0);
    }
}
