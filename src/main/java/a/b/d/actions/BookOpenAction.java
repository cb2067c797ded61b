/*
 * Decides what tapping a book row does, from the record's mode and availability, checked in order.
 * Mode 0 shows a not-ready message whatever the availability. An available book in mode 1 or 2
 * opens its book menu with reloadTask as the way back. An unavailable book in any nonzero mode
 * asks whether to remove it. An available book in any other mode leads to no action.
 */
package a.b.d.actions;

import app.ui.list.Callback;
import app.account.BookRecord;
import app.ui2.Dialog;
import app.game.view.BookScreen;
import i18n.Strings;
import java.util.Vector;

final class BookOpenAction implements Callback {
    /**
     * Package-visible so BookRemoveConfirmAction can rebuild the books menu from the same builder.
     */
    final TouchBuilder builder;
    private final BookRecord book;
    private final BookScreen screen;
    private final Callback reloadTask;
    private final Vector books;
    private final Callback callback;

    BookOpenAction(TouchBuilder builder, BookRecord book, BookScreen screen, Callback reloadTask, Vector books, Callback callback) {
        this.builder = builder;
        this.book = book;
        this.screen = screen;
        this.reloadTask = reloadTask;
        this.books = books;
        this.callback = callback;
    }

    @Override
    public void run() {
        Dialog dialog;
        if (this.book.getMode() == 0) {
            dialog = new Dialog(screen);
            dialog.setTitle(Strings.get("bookNotReady"));
            dialog.showMessage(Strings.get("bookNotReadyMessage"));
            // This dialog gets only an OK text and no OK listener.
            dialog.setOkText("OK");
            screen.showDialog(dialog);
        } else if (this.book.isAvailable() && (this.book.getMode() == 1 || this.book.getMode() == 2)) {
            screen.openChapter(new BookMenus().buildBookMenu(screen, reloadTask, book));
        } else if (!this.book.isAvailable()) {
            // the book's source file is gone: offer to remove it from the library
            dialog = new Dialog(screen);
            dialog.setTitle(Strings.get("sourceNotFound"));
            dialog.showMessage(Strings.get("sourceNotFoundMessage"));
            dialog.setOkText(Strings.get("yes"));
            // Confirming hands the record, the list's vector and its callback to the remover so it
            // can rebuild this list; the "no" button gets no listener.
            dialog.setOkListener(new BookRemoveConfirmAction(this, book, screen, books, callback));
            dialog.setCancelText(Strings.get("no"));
            screen.showDialog(dialog);
        }
    }
}
