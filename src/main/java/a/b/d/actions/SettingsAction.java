/*
 * Opens the settings chapter; a new SettingsMenuFactory is made on every run, so each tap gets a
 * newly built menu, and onDone is passed on as its callback.
 */
package a.b.d.actions;

import app.ui.list.Callback;
import app.game.view.BookScreen;

final class SettingsAction implements Callback {
    private final BookScreen screen;
    private final Callback onDone;

    SettingsAction(BookScreen screen, Callback onDone) {
        this.screen = screen;
        this.onDone = onDone;
    }

    @Override
    public void run() {
        SettingsMenuFactory factory = new SettingsMenuFactory();
        screen.openChapter(factory.createMenu(screen, onDone));
    }
}
