/*
 * Opens a scan view for one folder: run wraps a BookView of the screen's canvas and the folder in
 * a MapController, then shows it on the main canvas. When that controller completes,
 * LibraryScanCompletion uses the shared menus to swap in the folder's subfolder menu.
 */
package a.b.d.actions;

import app.ui.list.Callback;
import app.reader.BookView;
import app.ui.FileEntry;
import app.game.view.BookScreen;
import app.game.view.MapController;
import unnamed.Foliant;

final class LibraryScanAction implements Callback {
    /**
     * Package-visible so LibraryScanCompletion can reach the menus through its owner.
     */
    final FileBrowserMenus menus;
    private final BookScreen screen;
    private final FileEntry folder;
    private final Callback onDone;

    LibraryScanAction(FileBrowserMenus menus, BookScreen screen, FileEntry folder, Callback onDone) {
        this.menus = menus;
        this.screen = screen;
        this.folder = folder;
        this.onDone = onDone;
    }

    @Override
    public void run() {
        BookView view = new BookView(screen.getCanvas(), folder);
        MapController controller = new MapController(view, screen, new LibraryScanCompletion(this, screen, folder, onDone));
        Foliant.mainCanvas.setScreen(controller, true, 500);
    }
}
