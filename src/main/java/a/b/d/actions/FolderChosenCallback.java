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
        AppContext.settings.getSettings().downloadFolder = entry.key;
        AppContext.settings.save();
        try
        {
            callback.run();
        }
        catch ( Exception e )
        {
        }
    }

}
