/*
 * Runs when the user confirms removing a book whose source is missing: it removes the record
 * through the library manager, then replaces the current chapter with a books menu rebuilt from
 * the same vector, builder and callback.
 */
package a.b.d.actions;

import app.controller.LibraryManager;
import app.ui.list.Callback;
import app.account.BookRecord;
import app.game.view.BookScreen;
import java.util.Vector;

final class BookRemoveConfirmAction implements Callback {
    private BookOpenAction owner;
    private final BookRecord book;
    private final BookScreen screen;
    private final Vector books;
    private final Callback callback;

    BookRemoveConfirmAction(BookOpenAction owner, BookRecord book, BookScreen screen, Vector books, Callback callback) {
        this.owner = owner;
        this.book = book;
        this.screen = screen;
        this.books = books;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Removal happens first, so the replacement menu is built after the library has changed.
        LibraryManager.instance.removeBook(book, false);
        screen.replaceChapter(TouchBuilder.buildBooksMenu(owner.builder, books, screen, callback));
    }
}
