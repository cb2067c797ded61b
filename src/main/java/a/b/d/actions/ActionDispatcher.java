/*
 * File handler of the add-books browser: a tapped file opens that file's menu (add to
 * library, preview, delete, or the entry tree of a zip) built by the same FileBrowserMenus, with
 * back as that menu's callback.
 */
package a.b.d.actions;

import app.ui.list.Callback;
import app.ui.FileEntry;
import app.game.view.BookScreen;

final class ActionDispatcher implements FolderSelectionListener {
    private final BookScreen screen;
    private final FileBrowserMenus menus;

    ActionDispatcher(BookScreen screen, FileBrowserMenus menus) {
        this.screen = screen;
        this.menus = menus;
    }

    public final void onFolderSelected(FileEntry file, Callback back) {
        screen.openChapter(menus.buildFileMenu(screen, file, back));
    }
}
