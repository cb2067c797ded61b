/*
 * Receives the folder the user picked in a browser, along with a callback.
 */
package a.b.d.actions;

import app.ui.list.Callback;
import app.ui.FileEntry;

public interface FolderSelectionListener
{

    public void onFolderSelected( FileEntry folder , Callback callback );

}
