/*
 * Opens the library chapter built by a new TouchBuilder, passing onDone on as that menu's
 * callback; HomeMenu supplies its refresh action here.
 */
package a.b.d.actions;

import app.ui.list.Callback;
import app.game.view.BookScreen;

final class LibraryMenuAction implements Callback {
    private final BookScreen screen;
    private final Callback onDone;

    LibraryMenuAction(BookScreen screen, Callback onDone) {
        this.screen = screen;
        this.onDone = onDone;
    }

    @Override
    public void run() {
        screen.openChapter(new TouchBuilder().buildLibraryMenu(screen, onDone));
    }
}
