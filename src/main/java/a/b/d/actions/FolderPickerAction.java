/*
 * Opens a folder-only browser where the user picks a download folder for a book. The pick is
 * handled by FolderChosenListener, which saves the folder, starts the download and then runs
 * onCancel. onDone goes to buildFolderMenu along with the screen.
 */
package a.b.d.actions;

import app.game.view.BookScreen;
import app.ui.BookInfo;
import app.ui.list.Callback;
import i18n.Strings;

final class FolderPickerAction implements Callback
{
    /**
     * Package-visible so FolderChosenListener can reach the search screen through owner.owner.
     */
    final AddToLibraryAction owner;
    private final BookScreen navigator;
    private final Callback onDone;
    private final BookInfo bookRef;
    private final Callback onCancel;

    FolderPickerAction(AddToLibraryAction owner, BookScreen navigator, Callback onDone, BookInfo bookRef,
        Callback onCancel)
    {
        this.owner = owner;
        this.navigator = navigator;
        this.onDone = onDone;
        this.bookRef = bookRef;
        this.onCancel = onCancel;
    }

    public final void run()
    {
        FileBrowserMenus browser;
        (browser = new FileBrowserMenus()).setAddItemVisible(true);
        browser.setUseThisFolderLabel(Strings.get("useThisFolder"));
        // Files are hidden, so the browser offers only folders, each with a "use this folder"
        // item.
        browser.setShowFiles(false);
        browser.setFolderHandler(new FolderChosenListener(this, bookRef, onCancel));
        navigator.openChapter(browser.buildFolderMenu(navigator, onDone));
    }
}
