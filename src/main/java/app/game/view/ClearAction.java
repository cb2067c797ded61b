/*
 * The exit button of the menu screen's toolbar: asks whether to leave the application.
 */
package app.game.view;

import app.ui.list.Callback;

final class ClearAction implements Callback {
    private BookScreen screen;

    ClearAction(BookScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        BookScreen.showExitConfirmation(this.screen);
    }
}
