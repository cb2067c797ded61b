/*
 * A disabled heading row that shows one line of centred text on a light gradient, cut to fit the
 * row width less 10 pixels. The text is refitted whenever the width or the text changes, so
 * setText and setWidth may come in either order.
 */
package app.ui.list;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import app.ui2.CommonUtils;
import app.ui2.UiImages;

public final class LabelItem extends ListItem {
    private String wrappedText;
    private Font font;
    private int textWidth;
    private String text;

    public final void setWidth(int width) {
        super.setWidth(width);
        wrapText();
    }

    public final void setText(String text) {
        this.text = text;
        wrapText();
    }

    public LabelItem() {
        // Rows of total height 38 or more get the medium system font, smaller rows the small one,
        // and the row height is then fitted to that font.
        if(getTotalHeight() >= 38) {
            font = Font.getFont(0, 0, 0);
            setHeight(font.getHeight() + 6);
        } else {
            font = Font.getFont(0, 0, 8);
            setHeight(font.getHeight() + 2);
        }

        disable();
    }

    public final void paint(Graphics graphics) {
        super.paint(graphics);
        graphics.setFont(font);
        graphics.drawImage(UiImages.getLightGradient(getWidth(), getHeight()), 0, getY(), 0);
        graphics.setColor(0x333333);
        if(text != null && !"".equals(text)) {
            graphics.drawString(wrappedText, (getWidth() - textWidth) / 2, getY() + (getTotalHeight() - font.getHeight()) / 2, 0);
        }

    }

    private void wrapText() {
        if(text != null) {
            wrappedText = CommonUtils.truncateToWidth(text, font, getWidth() - 10);
            textWidth = font.stringWidth(wrappedText);
        }
    }
}
