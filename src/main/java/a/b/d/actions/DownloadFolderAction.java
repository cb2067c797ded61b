/*
 * Opens a file browser that lists only folders, so the user can pick a download folder. The choice
 * goes to FolderChosenCallback, which stores it and runs the reload callback.
 */
package a.b.d.actions;

import app.ui.list.Callback;
import app.game.view.BookScreen;
import i18n.Strings;

final class DownloadFolderAction implements Callback
{

    private final BookScreen screen;

    private final Callback callback;


    DownloadFolderAction(
            BookScreen screen, Callback reload )
    {
        this.screen = screen;
        this.callback = reload;
    }


    public final void run()
    {
        FileBrowserMenus browser = new FileBrowserMenus();
        browser.setAddItemVisible( true );
        browser.setUseThisFolderLabel( Strings.get( "useThisFolder" ) );
        // With setShowFiles(false) only folders are listed, and the add item and "use this folder"
        // label are shown.
        browser.setShowFiles( false );
        browser.setFolderHandler( new FolderChosenCallback( callback ) );
        screen.openChapter( browser.buildFolderMenu( screen, callback ) );
    }

}
