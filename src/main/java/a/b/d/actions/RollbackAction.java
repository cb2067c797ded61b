package a.b.d.actions;

import app.ui.list.Callback;
import app.ui2.Dialog;
import app.game.view.BookScreen;
import i18n.Strings;

final class RollbackAction implements Callback
{

    final BookScreen screen;

    final SettingsMenuBuilder2 builder;

    final Callback callback;


    RollbackAction( SettingsMenuBuilder2 super1,
            BookScreen screen, Callback printza )
    {
        this.screen = screen;
        this.builder = super1;
        this.callback = printza;
    }


    public final void run()
    {
        Dialog d = new Dialog( screen );
        d.setTitle( Strings.get( "rollbackSettings" ) );
        d.showMessage( Strings.get( "areYouSure" ) );
        d.setOkText( Strings.get( "yes" ) );
        d.setOkListener( new RollbackConfirmAction( this ) );
        d.setCancelText( Strings.get( "no" ) );
        screen.showDialog( d );

    }

}
