/*
 * Serves as the callback of a genre's books menu; running it pops that chapter and passes a
 * rebuilt genre list, so the non-empty groups and their counts are read again.
 */
package a.b.d.actions;

import app.ui.list.Callback;
import app.game.view.BookScreen;

final class GenresRefreshAction implements Callback {
    private TouchBuilder builder;
    private final BookScreen screen;
    private final Callback callback;

    GenresRefreshAction(TouchBuilder builder, BookScreen screen, Callback callback) {
        this.builder = builder;
        this.screen = screen;
        this.callback = callback;
    }

    @Override
    public void run() {
        screen.popChapter(TouchBuilder.buildGenresMenu(builder, screen, callback));
    }
}
