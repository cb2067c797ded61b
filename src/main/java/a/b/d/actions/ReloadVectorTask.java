/*
 * Serves as the callback of a book menu opened from a books menu, and runs after the book is
 * deleted; running it pops that chapter and passes the books menu rebuilt from the same vector and
 * callback. A book no longer in the library is dropped from the vector first, as the sections of
 * a grouping are copies that removing a book does not reach.
 */
package a.b.d.actions;

import app.ui.list.Callback;
import java.util.Vector;
import app.game.view.BookScreen;

final class ReloadVectorTask implements Callback {
    private TouchBuilder builder;
    private final BookScreen screen;
    private final Vector books;
    private final Callback callback;

    ReloadVectorTask(TouchBuilder builder, BookScreen screen, Vector books, Callback callback) {
        this.builder = builder;
        this.screen = screen;
        this.books = books;
        this.callback = callback;
    }

    @Override
    public void run() {
        for (int i = books.size() - 1; i >= 0; i--) {
            if (!builder.library.getBooks().contains(books.elementAt(i))) {
                books.removeElementAt(i);
            }
        }
        screen.popChapter(TouchBuilder.buildBooksMenu(builder, books, screen, callback));
    }
}
