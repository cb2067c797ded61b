/*
 * Serves as the callback of an author's books menu; running it pops that chapter and passes a
 * rebuilt authors list, so names and book counts are read again from the library.
 */
package a.b.d.actions;

import app.ui.list.Callback;
import app.game.view.BookScreen;

final class AuthorsRefreshAction implements Callback {
    private TouchBuilder builder;
    private final BookScreen screen;
    private final Callback callback;

    AuthorsRefreshAction(TouchBuilder builder, BookScreen screen, Callback callback) {
        this.builder = builder;
        this.screen = screen;
        this.callback = callback;
    }

    @Override
    public void run() {
        screen.popChapter(TouchBuilder.buildAuthorsMenu(builder, screen, callback));
    }
}
