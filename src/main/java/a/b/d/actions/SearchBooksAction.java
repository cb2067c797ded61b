/*
 * Opens the search chapter built by a new SearchScreenBuilder, forwarding onDone as the callback
 * of that menu.
 */
package a.b.d.actions;

import app.ui.list.Callback;
import app.game.view.BookScreen;

final class SearchBooksAction implements Callback {
    private final BookScreen screen;
    private final Callback onDone;

    SearchBooksAction(BookScreen screen, Callback onDone) {
        this.screen = screen;
        this.onDone = onDone;
    }

    @Override
    public void run() {
        screen.openChapter(new SearchScreenBuilder().buildSearchMenu(screen, onDone));
    }
}
