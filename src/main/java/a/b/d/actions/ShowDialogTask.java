/*
 * Opens the last-open book from the library menu with the same checks as tapping a book row: mode
 * 0 shows a not-ready message, an available book in mode 1 or 2 opens its book menu with refresh
 * as the way back, and an unavailable book in any nonzero mode asks whether to remove it, after
 * which refresh shows the library menu again.
 */
package a.b.d.actions;

import app.ui.list.Callback;
import app.account.BookRecord;
import app.ui2.Dialog;
import app.game.view.BookScreen;
import i18n.Strings;

final class ShowDialogTask implements Callback {
    private final BookScreen screen;
    private final Callback refresh;
    private final BookRecord book;

    ShowDialogTask(BookScreen screen, Callback refresh, BookRecord book) {
        this.screen = screen;
        this.refresh = refresh;
        this.book = book;
    }

    @Override
    public void run() {
        Dialog dialog;
        if (this.book.getMode() == 0) {
            dialog = new Dialog(screen);
            dialog.setTitle(Strings.get("bookNotReady"));
            dialog.showMessage(Strings.get("bookNotReadyMessage"));
            dialog.setOkText("OK");
            screen.showDialog(dialog);
        } else if (this.book.isAvailable() && (this.book.getMode() == 1 || this.book.getMode() == 2)) {
            screen.openChapter(new BookMenus().buildBookMenu(screen, refresh, book));
        } else if (!this.book.isAvailable()) {
            dialog = new Dialog(screen);
            dialog.setTitle(Strings.get("sourceNotFound"));
            dialog.showMessage(Strings.get("sourceNotFoundMessage"));
            dialog.setOkText(Strings.get("yes"));
            dialog.setOkListener(new ConfirmDeleteBookAction(book, refresh));
            dialog.setCancelText(Strings.get("no"));
            screen.showDialog(dialog);
        }
    }
}
