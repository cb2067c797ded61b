/*
 * The menu screen's header button (back, or exit on a root chapter): leaves the chapter like the
 * back key does.
 */
package app.game.view;

import app.ui.list.Callback;

final class RefreshAction implements Callback {
    private BookScreen screen;

    RefreshAction(BookScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        this.screen.handleExit();
    }
}
