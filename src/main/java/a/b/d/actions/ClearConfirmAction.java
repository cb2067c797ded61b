/*
 * Runs when the user confirms clearing the library: it empties the library through the library
 * manager, then replaces the current chapter with a library menu rebuilt with the outer callback.
 */
package a.b.d.actions;

import app.controller.LibraryManager;
import app.ui.list.Callback;
import app.game.view.BookScreen;

final class ClearConfirmAction implements Callback {
    private TouchBuilder builder;
    private final BookScreen screen;
    private final Callback callback;

    ClearConfirmAction(TouchBuilder builder, BookScreen screen, Callback callback) {
        this.builder = builder;
        this.screen = screen;
        this.callback = callback;
    }

    @Override
    public void run() {
        LibraryManager.instance.clear();
        screen.replaceChapter(builder.buildLibraryMenu(screen, callback));
    }
}
