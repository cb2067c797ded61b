/*
 * Opens the list of the genre groups that hold books; the refresh passed in becomes that list's
 * callback, so leaving it shows a rebuilt library menu.
 */
package a.b.d.actions;

import app.ui.list.Callback;
import app.game.view.BookScreen;

final class ToggleTask implements Callback {
    private TouchBuilder builder;
    private final BookScreen screen;
    private final Callback refresh;

    ToggleTask(TouchBuilder builder, BookScreen screen, Callback refresh) {
        this.builder = builder;
        this.screen = screen;
        this.refresh = refresh;
    }

    @Override
    public void run() {
        screen.openChapter(TouchBuilder.buildGenresMenu(builder, screen, refresh));
    }
}
