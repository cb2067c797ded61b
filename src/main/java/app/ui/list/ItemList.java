/*
 * Holds the rows of one scrollable list and lays them out top to bottom: each add, removal, clear
 * or offset change restacks every row from offsetY and recomputes the total content height.
 * Pointer positions are matched to rows by their y range, either to highlight one (selectAt) or to
 * pass the tap on (forwardPointer). Rows learn their list through setParent when added, which
 * ListItem.setSelected needs to report focus back here.
 */
package app.ui.list;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import app.game.view.BookScreen;
import unnamed.Foliant;

public final class ItemList {
    private Vector items;
    private int offsetY = 0;
    private String title;
    private String label;
    private Image icon;
    /**
     * Sum of the rows' total heights; it starts at 2, but the first relayout replaces it.
     */
    private int contentHeight;
    private Callback actionListener;
    private int width;
    private ListItem focusedItem;

    protected final void setFocusedItem(ListItem item) {
        focusedItem = item;
    }

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String newLabel) {
        label = newLabel;
    }

    /**
     * Stored so rows added later get the same width; existing rows are resized too, which lets
     * label rows refit their text.
     */
    public final void setWidth(int newWidth) {
        width = newWidth;

        for(int i = 0; i < items.size(); ++i) {
            getItem(i).setWidth(newWidth);
        }
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String newTitle) {
        title = newTitle;
    }

    public final Image getIcon() {
        return icon;
    }

    public final void setIcon(Image newIcon) {
        icon = newIcon;
    }

    public final ListItem getFocusedItem() {
        return focusedItem;
    }

    public final int getContentHeight() {
        return contentHeight;
    }

    public final Callback getActionListener() {
        return actionListener;
    }

    public final void setActionListener(Callback listener) {
        actionListener = listener;
    }

    public final int getOffsetY() {
        return offsetY;
    }

    public final void setOffsetY(int newOffsetY) {
        offsetY = newOffsetY;
        relayout();
    }

    // Stacks the items vertically from offsetY and sums up their heights.
    private void relayout() {
        // Example: offsetY -30 and rows of total height 41 put them at -30, 11 and 52, and
        // contentHeight grows by 41 for each.
        int cursorY = offsetY;
        contentHeight = 0;

        for(int i = 0; i < items.size(); ++i) {
            ListItem item = (ListItem)items.elementAt(i);
            item.setY(cursorY);
            cursorY += item.getTotalHeight();
            contentHeight += item.getTotalHeight();
        }

    }

    /**
     * Indices at or past the end give null rather than throwing, which removeItem relies on.
     */
    public final ListItem getItem(int index) {
        if(0 == items.size()) {
            return null;
        } else {
            return index < items.size()? (ListItem)items.elementAt(index) : null;
        }
    }

    public final int getItemCount() {
        return items.size();
    }

    public ItemList(BookScreen screen) {
        items = new Vector();
        contentHeight = 2;
        width = screen.getWidth();
    }

    public final void addItem(ListItem item) {
        item.setWidth(width);
        item.setParent(this);
        items.addElement(item);
        relayout();
    }

    public final void selectAt(int y) {
        for(int i = 0; i < items.size(); ++i) {
            ListItem item = (ListItem)items.elementAt(i);
            // Both bounds are exclusive, so a y equal to a row's top edge hits no row.
            if(y > item.getY() && y < item.getY() + item.getTotalHeight()) {
                Foliant.vibrate();

                // Disabled rows ignore setSelected, yet they still vibrate and become the focused
                // item through the next line.
                item.setSelected(true);
                focusedItem = item;
                break;
            }
        }

    }

    /**
     * Only clears the highlight; the focused item reference is kept.
     */
    public final void clearFocus() {
        if(focusedItem != null) {
            focusedItem.setSelected(false);
        }

    }

    public final void forwardPointer(int x, int y) {
        for(int i = 0; i < items.size(); ++i) {
            ListItem item = (ListItem)items.elementAt(i);
            if(y > item.getY() && y < item.getY() + item.getTotalHeight()) {
                item.handlePointer(x, y);
                break;
            }
        }

    }

    public final void removeItem(int index) {
        if(getItem(index) != null) {
            items.removeElementAt(index);
            relayout();
        }

    }

    public final void clearItems() {
        items.removeAllElements();
        relayout();
    }

    public final void refreshItems() {
        for(int i = 0; i < items.size(); ++i) {
            getItem(i).refresh();
        }

    }

    public final boolean containsItem(ListItem item) {
        return items.contains(item);
    }

    public ItemList() {}

    /**
     * Any exception from the lookup, such as a missing class, reports false.
     */
    public static boolean isClassAvailable(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
