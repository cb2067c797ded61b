/*
 * Handles the choice of a download folder for a book found in search. It stores the folder's key
 * as the profile's download folder, saves the profile, starts the download through
 * SearchScreenBuilder and then runs onDone.
 */
package a.b.d.actions;

import app.controller.AppContext;
import app.ui.BookInfo;
import app.ui.FileEntry;
import app.ui.list.Callback;

final class FolderChosenListener implements FolderSelectionListener
{
    private FolderPickerAction owner;
    private final BookInfo bookRef;
    private final Callback onDone;

    FolderChosenListener(FolderPickerAction owner, BookInfo bookRef, Callback onDone)
    {
        this.owner = owner;
        this.bookRef = bookRef;
        this.onDone = onDone;
    }

    public final void onFolderSelected(FileEntry folder, Callback callback)
    {
        // The folder is stored and the profile saved before the download starts.
        AppContext.instance.getProfile().downloadFolder = folder.key;
        AppContext.instance.saveProfile();
        // Reaches the search screen through the picker and the picker's AddToLibraryAction owner.
        SearchScreenBuilder.downloadBook(owner.owner.searchScreen, bookRef);
        try
        {
            // This onDone is the picker's onCancel; the callback argument of onFolderSelected is
            // not used here.
            onDone.run();
        }
        catch (Exception e)
        {
            // failures of the follow-up callback are ignored
        }
    }
}
