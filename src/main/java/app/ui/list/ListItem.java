/*
 * Base for list rows: it keeps a row's position, size, selection and tap listener. It paints a
 * white row, a dark gradient when selected, an optional arrow and a one-pixel separator below. The
 * separator is why getTotalHeight is one more than the height, and the list stacks rows by that
 * total. Subclasses extend paint and handlePointer; disabled rows can't be selected and don't run
 * their listener.
 */
package app.ui.list;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.ui2.Screen;
import app.ui2.UiImages;

public abstract class ListItem {
    private boolean enabled = true;
    private int y;
    private int height;
    private boolean selected;
    private Callback listener;
    private int width;
    private ItemList parent;
    private boolean arrowShown;
	private String name;

    public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

    public ListItem() {
        // Default height is a tenth of the larger screen side, snapped to sensible sizes.
        height = Math.max(Screen.width, Screen.height)/10;

        if ((height < 40) && (height >= 32)) {
            height = 40;
        } else if (height < 20) {
            height = 20;
        }
    }

    protected final void disable() {
        enabled = false;
    }

    public final void setParent(ItemList parent) {
        this.parent = parent;
    }

    public final void setListener(Callback listener) {
        this.listener = listener;
    }

    public boolean hasArrow() {
        return arrowShown;
    }

    public void setArrowShown(boolean arrowShown) {
        this.arrowShown = arrowShown;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean selected) {
        // Requires a parent, which ItemList.addItem sets; even setSelected(false) reports this row
        // as focused.
        if(enabled) {
            parent.setFocusedItem(this);
            this.selected = selected;
        }
    }

    public final int getY() {
        return y;
    }

    public final void setY(int y) {
        this.y = y;
    }

    protected final int getHeight() {
        return height;
    }

    public final int getTotalHeight() {
        return height + 1;
    }
    public final void setHeight(int height) {
        this.height = height;
    }

    public final int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void paint(Graphics graphics) {
        graphics.setColor(0xffffff);
        graphics.fillRect(0, y, width, height);
        if(selected) {
            graphics.drawImage(UiImages.getDarkGradient(width, height), 0, y, 0);
        }

        if(hasArrow()) {
            Image img;
            if(selected) {
                // Total height 38 or more takes the large arrow, as with the check icons, and the
                // selected state takes its highlighted variant.
                if(height + 1 >= 38) {
                    img = UiImages.getImage("arrow_h");
                } else {
                    img = UiImages.getImage("arrow_h_small");
                }
            } else if(height + 1 >= 38) {
                img = UiImages.getImage("arrow");
            } else {
                img = UiImages.getImage("arrow_small");
            }

            graphics.drawImage(img, width - img.getWidth() - 5, y + (height + 1 - img.getHeight()) / 2, 0);
        }

        graphics.setColor(0x999999);
        // A zero-height rectangle draws the separator line on the extra pixel counted by
        // getTotalHeight.
        graphics.drawRect(0, y + height, width, 0);
    }

    public void handlePointer(int x, int y) {
        if(listener != null && enabled) {
            listener.run();
        }
    }

    public void refresh() {}

    public void scrollTitle() {}

    public void resetTitleScroll() {}
}
