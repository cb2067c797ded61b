package a.b.d.actions;

import app.ui.list.Callback;
import app.game.view.BookScreen;

final class RefreshSettingsAction implements Callback
{

    private SettingsMenuBuilder2 builder;

    private BookScreen screen;

    private Callback printza;


    RefreshSettingsAction(
            SettingsMenuBuilder2 buessetta,
            BookScreen screen, Callback printza )
    {
        this.builder = buessetta;
        this.screen = screen;
        this.printza = printza;
    }


    public final void run()
    {
        screen.popChapter( builder.buildSettingsMenu( screen, printza ) );
    }

}
