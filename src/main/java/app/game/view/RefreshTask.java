/*
 * Scrolls the title of a focused row that is too long to show whole, back and forth a pixel at a
 * time, for as long as the row keeps the focus; a key press resets the row and moves the focus on.
 */
package app.game.view;

import app.ui.list.ListItem;

final class RefreshTask implements Runnable {
    private static final long STEP_DELAY = 50L;
    private BookScreen screen;
    private ListItem item;

    RefreshTask(BookScreen screen, ListItem item) {
        this.screen = screen;
        this.item = item;
    }

    public final void run() {
        while (true) {
            try {
                Thread.sleep(STEP_DELAY);
            } catch (InterruptedException e) {
            }
            if (BookScreen.getLastFocusedItem(this.screen) != this.item || this.screen.getCanvas() == null) {
                return;
            }
            this.item.scrollTitle();
            BookScreen.redrawScreenBuffer(this.screen);
            this.screen.paintRegion(this.item.getY() + BookScreen.getHeaderHeight(this.screen), this.screen.getWidth(), this.item.getTotalHeight());
        }
    }
}
