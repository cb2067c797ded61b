/*
 * A list row with a check icon at its right edge: it picks large or small icons from the row
 * height, narrows its text by the icon width, and flips its checked state on a tap before the
 * row's listener runs, so the listener sees the new state.
 */
package app.ui.list;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.ui2.UiImages;

public final class CheckBoxItem extends TextItemView {

    private boolean checked = false;
    private Image checkedIcon;
    private Image uncheckedIcon;

    public final boolean isChecked() {
        return checked;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    public CheckBoxItem() {
        // The base constructor has already set the height, so a total of 38 or more (e.g. 40 + 1 =
        // 41) takes the large icons.
        if(getTotalHeight() >= 38) {
            checkedIcon = UiImages.getImage("checked");
            uncheckedIcon = UiImages.getImage("unchecked");
        } else {
            checkedIcon = UiImages.getImage("checked_small");
            uncheckedIcon = UiImages.getImage("unchecked_small");
        }
    }

   protected final void layoutContent() {
        super.layoutContent();
        if(checkedIcon != null) {
            setTextWidth(getTextWidth() - checkedIcon.getWidth());
        }
    }

    public final void paint(Graphics graphics) {
        super.paint(graphics);
        int x = getWidth() - (checkedIcon.getWidth() + 10);

        // Leave room for the arrow.
        if(hasArrow()) {
            // The icon sits 10 pixels in from the right edge plus the icon width, shifted 20 more
            // so it clears an arrow.
            x -= 20;
        }

        Image img = checked?checkedIcon:uncheckedIcon;
        int imgY = (getHeight() - img.getHeight()) / 2;
        graphics.drawImage(img, x, getY() + imgY, 0);
    }

    public final void handlePointer(int x, int y) {
        boolean toggled = !checked;
        checked = toggled;
        super.handlePointer(x, y);
    }
}
