/*
 * Returns to the library menu by popping the current chapter with a newly built library menu, so
 * the last-open book and all counts are read again; the outer callback is kept for the new menu.
 */
package a.b.d.actions;

import app.ui.list.Callback;
import app.game.view.BookScreen;

final class LibraryRefreshAction implements Callback {
    private TouchBuilder builder;
    private final BookScreen screen;
    private final Callback callback;

    LibraryRefreshAction(TouchBuilder builder, BookScreen screen, Callback callback) {
        this.builder = builder;
        this.screen = screen;
        this.callback = callback;
    }

    @Override
    public void run() {
        screen.popChapter(builder.buildLibraryMenu(screen, callback));
    }
}
