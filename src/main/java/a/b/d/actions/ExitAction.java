/*
 * Forwards a tap on the exit row to the screen's handleExit; it carries no callback, so nothing
 * else runs from here.
 */
package a.b.d.actions;

import app.ui.list.Callback;
import app.game.view.BookScreen;

final class ExitAction implements Callback {
    private final BookScreen screen;

    ExitAction(BookScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.handleExit();
    }
}
