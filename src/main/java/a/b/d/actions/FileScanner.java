/*
 * Sets up the add-books folder browser and gathers book files under a folder. buildFolderMenu
 * configures a new FileBrowserMenus with an add-folder label, two handlers and the accepted
 * extensions, then lets it build the menu. FileListLoader is given this scanner so it can run the
 * private walk through collectFilesFrom.
 */
package a.b.d.actions;

import app.controller.FileItem;
import app.ui.list.Callback;
import app.ui.list.ItemList;
import app.ui.FileEntry;
import app.game.view.BookScreen;
import i18n.Strings;
import java.io.IOException;
import java.util.Vector;

public final class FileScanner {

    public final ItemList buildFolderMenu(BookScreen screen, Callback callback) {
        FileBrowserMenus menus = new FileBrowserMenus();
        menus.setAddItemVisible(true);
        menus.setUseThisFolderLabel(Strings.get("addFolder"));
        menus.cancel();
        menus.setFileHandler(new ActionDispatcher(screen, menus));
        menus.setFolderHandler(new FileListLoader(this, menus));
        menus.getExtensions().addElement(".txt");
        menus.getExtensions().addElement(".fb2");
        menus.getExtensions().addElement(".zip");
        menus.getExtensions().addElement(".gz");
        menus.getExtensions().addElement(".epub");
        return menus.buildFolderMenu(screen, callback);
    }

    /**
     * Depth-first walk: files are appended in listing order, and a subfolder's files are appended
     * where that subfolder appears. A folder whose listing throws IOException adds nothing, and
     * the walk goes on with its siblings because each call has its own catch.
     */
    private void collectFiles(Vector files, Vector extensions, FileEntry dir) {
        try {
            Vector entries = FileItem.listDirectory(dir.key, extensions);
            for (int i = 0; i < entries.size(); i++) {
                FileEntry entry = (FileEntry) entries.elementAt(i);
                if (entry.directory) {
                    collectFiles(files, extensions, entry);
                } else {
                    files.addElement(entry);
                }
            }
        } catch (IOException e) {
            // folders that cannot be read are skipped
        }
    }

    /**
     * Static entry point so other classes can run the private walk on a given scanner.
     */
    static void collectFilesFrom(FileScanner scanner, Vector files, Vector extensions, FileEntry dir) {
        scanner.collectFiles(files, extensions, dir);
    }

    /**
     * Case-insensitive suffix test: "Book.FB2" against ".fb2" gives true. An empty extension
     * vector matches nothing, while a "*" entry anywhere in it matches every name.
     */
    static boolean matchesExtension(String name, Vector extensions) {
        // "*" accepts every file
        if (!extensions.contains("*")) {
            for (int i = 0; i < extensions.size(); i++) {
                String extension = (String) extensions.elementAt(i);
                if (name.toLowerCase().endsWith(extension.toLowerCase())) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
