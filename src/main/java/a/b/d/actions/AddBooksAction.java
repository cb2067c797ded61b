/*
 * Opens the folder chooser built by a new FileScanner, set up for adding books, with onDone passed
 * on as the callback of that menu.
 */
package a.b.d.actions;

import app.ui.list.Callback;
import app.game.view.BookScreen;

final class AddBooksAction implements Callback {
    private final BookScreen screen;
    private final Callback onDone;

    AddBooksAction(BookScreen screen, Callback onDone) {
        this.screen = screen;
        this.onDone = onDone;
    }

    @Override
    public void run() {
        screen.openChapter(new FileScanner().buildFolderMenu(screen, onDone));
    }
}
