/*
 * Receives the folder chosen in the browser, stores its key as the profile's download folder,
 * saves the profile and then runs the reload callback.
 */
package a.b.d.actions;

import app.controller.AppContext;
import app.ui.list.Callback;
import app.ui.FileEntry;

final class FolderChosenCallback implements
        FolderSelectionListener
{

    private final Callback callback;


    FolderChosenCallback( Callback reload )
    {
        this.callback = reload;
    }


    public final void onFolderSelected( FileEntry entry , Callback done )
    {
        AppContext.instance.getProfile().downloadFolder = entry.key;
        AppContext.instance.saveProfile();
        // The profile is saved before the reload; any exception thrown by the reload is caught and
        // dropped here.
        try
        {
            callback.run();
        }
        catch ( Exception e )
        {
        }
    }

}
