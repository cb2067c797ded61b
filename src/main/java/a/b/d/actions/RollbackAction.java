/*
 * Asks for confirmation before resetting the settings. It shows a yes/no dialog whose OK listener
 * is a RollbackConfirmAction holding this object.
 */
package a.b.d.actions;

import app.ui.list.Callback;
import app.ui2.Dialog;
import app.game.view.BookScreen;
import i18n.Strings;

final class RollbackAction implements Callback
{

    /**
     * These fields are package-visible so RollbackConfirmAction can read the screen, builder and
     * callback when the user confirms.
     */
    final BookScreen screen;

    final CommonSettingsMenuBuilder builder;

    final Callback callback;


    RollbackAction( CommonSettingsMenuBuilder builder,
            BookScreen screen, Callback callback )
    {
        this.screen = screen;
        this.builder = builder;
        this.callback = callback;
    }


    public final void run()
    {
        Dialog d = new Dialog( screen );
        d.setTitle( Strings.get( "rollbackSettings" ) );
        d.showMessage( Strings.get( "areYouSure" ) );
        d.setOkText( Strings.get( "yes" ) );
        // Only the OK button gets a listener; the cancel button only gets its text.
        d.setOkListener( new RollbackConfirmAction( this ) );
        d.setCancelText( Strings.get( "no" ) );
        screen.showDialog( d );

    }

}
