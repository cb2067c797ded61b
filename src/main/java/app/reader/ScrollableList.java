/*
 * Shows the element chain as a vertically scrolling list with a scroll bar, drawing into an
 * off-screen image 12 pixels wider than the text area and copying it to the screen. Elements are
 * placed by posY relative to the view top, starting from firstItem. Scrolling moves existing
 * pixels with copyArea and redraws only the exposed strip. Drags go through dragBy, and release
 * goes through onRelease, which snaps the content so no gap shows above the first or below the
 * last item.
 */
package app.reader;

import app.controller.AppContext;
import ui.widget.Element;
import app.reader2.ReaderBase;
import app.ui2.CommonUtils;
import app.ui2.UiImages;
import app.game.view.GameCanvasView;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollableList extends ItemListBase {
    private int scrollOffset;
    /**
     * -1 means not yet measured; getTotalHeight fills it once.
     */
    private int totalHeight = -1;
    private Image buffer;
    private Image upArrow;
    private Image downArrow;
    private Graphics bufferGraphics;
    private Element firstItem;
    private Element lastItem;

    /**
     * Measures by loading every element from loadAt(-1) to the end, which also resets the chain
     * and firstItem. An exception leaves 0, which hides the scroll bar and disables dragging.
     */
    public final int getTotalHeight() {
        try {
            if (totalHeight < 0) {
                totalHeight = 0;
                firstItem = loadAt(-1);
                Element cur = firstItem;

                while (cur != null) {
                    totalHeight += cur.getHeight();
                    cur = loadNext(cur);
                }
            }
        } catch (Exception e) {
            totalHeight = 0;
        }
        return totalHeight;
    }

    // 12 pixels on the right are kept for the scroll bar
    public final void setWidth(int v) {
        // Dropping the buffer makes paint build one of the new size.
        buffer = null;
        super.setWidth(v - 12);
    }

    public final void setHeight(int v) {
        buffer = null;
        super.setHeight(v);
    }

    /**
     * -1 means no focus, so computeTargetOffset returns 0 and updateSelection puts the first item
     * at the top.
     */
    public final int getFocusIndex() {
        return -1;
    }

    public ScrollableList(GameCanvasView screen, ReaderBase provider) {
        this.screen = screen;
        this.provider = provider;
        upArrow = UiImages.getImage("scroll_up");
        downArrow = UiImages.getImage("scroll_down");
    }

    public final float toFraction(int offset) {
        // Float division, e.g. offset 250 of length 1000 gives 0.25.
        return offset / (provider.getLength() + 0.0F);
    }

    public final void paint() {
        int height;
        Element rowHandle;
        height = getHeight();
        synchronized (this) {

            if (buffer == null) {
                buffer = Image.createImage(getWidth() + 12, getHeight());
                bufferGraphics = buffer.getGraphics();
            }
            if (firstItem == null) {
                firstItem = loadAt(-1);
            }
            bufferGraphics.setColor(getBackgroundColor());
            bufferGraphics.fillRect(0, 0, getWidth() + 12, height);

            rowHandle = firstItem;

            // Items stack downward from firstItem's posY until one no longer overlaps the view or
            // content ends; lastItem records the last one drawn.
            int nextRowY = rowHandle.posY;
            while (rowHandle.overlapsY(0, height)) {
                lastItem = rowHandle;
                nextRowY = nextRowY + rowHandle.getHeight();
                rowHandle.draw(bufferGraphics, 0, height, getBackgroundColor(),
                        false);
                rowHandle = loadNext(rowHandle);
                if (rowHandle == null) {
                    break;
                }
                rowHandle.posY = nextRowY;
            }
            drawScrollBar();
            screen.drawRotatedImage(buffer, getX(), getY());
            screen.flushGraphics(getX(), getY(), getWidth() + 12,
                    getHeight());
        }
    }

    private void drawScrollBar() {
        if (getTotalHeight() > getHeight()) {
            int leftOffset = getWidth() + 5;
            int trackHeight = getHeight();
            trackHeight = trackHeight - upArrow.getHeight() - downArrow.getHeight();
            trackHeight = trackHeight - 2;
            bufferGraphics.setColor(getBackgroundColor());
            bufferGraphics.fillRect(leftOffset, 0, leftOffset + 7, getHeight());
            // Thumb length is the track scaled by visible over total height: with height 200 and
            // 10-pixel arrows the track is 178, so a total of 800 gives 44.
            int thumbHeight = trackHeight * getHeight() / getTotalHeight();

            int thumbTop;
            // scrollOffset goes negative as content moves up, so it is negated: -400 gives 88,
            // then clamped into 0 to track minus thumb (134).
            if ((thumbTop = -(scrollOffset * thumbHeight / getHeight())) < 0) {
                thumbTop = 0;
            }

            if (thumbTop + thumbHeight > trackHeight) {
                thumbTop = trackHeight - thumbHeight;
            }

            bufferGraphics.setColor(8947848);
            bufferGraphics.fillRect(leftOffset + 2, upArrow.getHeight() + 1 + thumbTop, 3,
                    thumbHeight);
            bufferGraphics.fillRect(leftOffset + 1, upArrow.getHeight() + 1 + thumbTop + 1,
                    5, thumbHeight - 2);

            bufferGraphics.drawImage(upArrow, leftOffset, 0, 0);
            bufferGraphics.drawImage(downArrow, leftOffset, getHeight()
                    - downArrow.getHeight(), 0);
        }
    }

    public final void dragBy(int y) {
        if (getHeight() < getTotalHeight()) {
            // Step is the target y minus the pointer's current y.
            int step = y - screen.getPointerY(0);
            shiftBy(step);
        }
    }

    public final void onRelease() {
        if (getHeight() < getTotalHeight()) {
            snapIntoView();
        }
    }

    /**
     * A positive first posY is a gap at the top, so content moves up by it; otherwise a gap below
     * the last item moves content down.
     */
    private void snapIntoView() {
        if (firstItem.posY > 0) {
            animateScroll(CommonUtils.splitValue(firstItem.posY), -1);
        } else {
            int bottomY = lastItem.posY + lastItem.getHeight();
            if (bottomY < getHeight()) {
                int gap = getHeight() - bottomY;
                animateScroll(CommonUtils.splitValue(gap), 1);
            }
        }
    }

    /**
     * Positive delta moves content down; the first element is updated, the buffer shifted, and
     * only the uncovered strip repainted.
     */
    private void shiftBy(int delta) {
        Element current;
        int layoutY;
        scrollOffset = scrollOffset + delta;

        firstItem.posY = firstItem.posY + delta;
        // The first item is fully above the top: walk forward to an element overlapping the view,
        // keeping firstItem if content ends.
        if (firstItem.posY + firstItem.getHeight() < 0) {
            // the first item left the view: move forward to the first visible one
            for (current = firstItem; !current.overlapsY(0, getHeight()); current.posY += delta) {
                current = loadNext(current);
                if (current == null) {
                    current = firstItem;
                    break;
                }
            }
            firstItem = current;
        } else if (firstItem.posY > 0) {
            // A gap opened at the top: earlier elements are loaded and stacked above until one
            // would fall outside the view.
            current = loadPrevious(firstItem);

            if (current != null) {
                do {
                    current.posY = firstItem.posY - current.getHeight();
                    if (!current.overlapsY(0, getHeight())) {
                        break;
                    }
                    firstItem = current;
                    current = loadPrevious(current);
                } while (current != null);

            }
        }

        bufferGraphics.copyArea(0, 0, getWidth() + 1, getHeight(), 0, delta, Graphics.TOP | Graphics.LEFT);
        layoutY = 0;
        int span = delta;

        // Positive delta exposes rows 0 to delta at the top, otherwise a bottom strip; height 200
        // and delta -30 redraws 170 to 200.
        if (delta <= 0) {
            layoutY = getHeight() + delta;
            span = -delta;
        }

        bufferGraphics.setColor(getBackgroundColor());
        // Clears space above the first item, and after the loop below the last one.
        bufferGraphics.fillRect(0, 0, getWidth() + 1, firstItem.posY);
        int nextY = (current = firstItem).posY;

        while (current.posY <= getHeight()) {
            lastItem = current;
            nextY += current.getHeight();
            if (current.overlapsY(layoutY, layoutY + span)) {
                current.draw(bufferGraphics, layoutY, layoutY + span,
                        getBackgroundColor(), false);
            }

            current = this.loadNext(current);
            if (current == null) {
                break;
            }
            current.posY = nextY;
        }
        bufferGraphics.setColor(getBackgroundColor());
        bufferGraphics.fillRect(0, lastItem.posY + lastItem.getHeight(),
                getWidth() + 1, getHeight());
        drawScrollBar();
        screen.drawRotatedImage(buffer, getX(), getY());
        screen.flushGraphics(getX(), getY(), getWidth() + 12,
                getHeight());
    }

    public final void pageUp() {
        // Content moves down a full view height, then snapIntoView closes any gap left at the top.
        animateScroll(CommonUtils.splitValue(getHeight()), 1);
        snapIntoView();
    }

    public final void pageDown() {
        animateScroll(CommonUtils.splitValue(getHeight()), -1);
        snapIntoView();
    }

    /**
     * Applies steps from the last index to the first, each multiplied by dir, and sleeps the
     * profile delay between them, blocking the calling thread.
     */
    private void animateScroll(final int[] steps, final int dir) {
        int delay = 1;
        try {
            delay = AppContext.instance.getProfile().animationDelay;
        } catch (Exception e) {
        }
        for (int idx = steps.length - 1; idx >= 0; idx--) {
            shiftBy(steps[idx] * dir);
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
            }
        }
    }

    public final Element getFirstItem() {
        return firstItem;
    }

    /**
     * Same as getFirstItem, so computeTargetOffset reads rows from the first visible item.
     */
    public final Element getHeadItem() {
        return firstItem;
    }
}
