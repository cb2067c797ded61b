/*
 * Completion step of a folder scan: when run, it replaces the screen's current chapter with the
 * subfolder menu that the owning LibraryScanAction's menus build for the same folder, passing
 * onDone on to that menu.
 */
package a.b.d.actions;

import app.ui.list.Callback;
import app.ui.FileEntry;
import app.game.view.BookScreen;

final class LibraryScanCompletion implements Callback {
    private LibraryScanAction owner;
    private final BookScreen screen;
    private final FileEntry folder;
    private final Callback onDone;

    LibraryScanCompletion(LibraryScanAction owner, BookScreen screen, FileEntry folder, Callback onDone) {
        this.owner = owner;
        this.screen = screen;
        this.folder = folder;
        this.onDone = onDone;
    }

    @Override
    public void run() {
        screen.replaceChapter(owner.menus.buildFileMenu(screen, folder, onDone));
    }
}
