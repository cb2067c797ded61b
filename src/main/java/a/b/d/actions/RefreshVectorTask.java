/*
 * Opens a books menu of one section of a grouping; the refresh task passed in becomes that menu's
 * callback, so leaving it shows the grouping's sections rebuilt.
 */
package a.b.d.actions;

import app.ui.list.Callback;
import java.util.Vector;
import app.game.view.BookScreen;

final class RefreshVectorTask implements Callback {
    private TouchBuilder builder;
    private final BookScreen screen;
    private final Vector books;
    private final Callback refreshTask;

    RefreshVectorTask(TouchBuilder builder, BookScreen screen, Vector books, Callback refreshTask) {
        this.builder = builder;
        this.screen = screen;
        this.books = books;
        this.refreshTask = refreshTask;
    }

    @Override
    public void run() {
        screen.openChapter(TouchBuilder.buildBooksMenu(builder, books, screen, refreshTask));
    }
}
