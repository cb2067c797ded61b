package a.b.d.actions;

import app.ui.list.Callback;
import app.game.view.BookScreen;

final class MenuOrientationAction implements Callback
{

    private SettingsMenuBuilder2 builder;

    private final BookScreen screen;

    private final Callback printza;


    MenuOrientationAction(
            SettingsMenuBuilder2 buessetta,
            BookScreen screen, Callback printza )
    {
        this.builder = buessetta;
        this.screen = screen;
        this.printza = printza;
    }


    public final void run()
    {
        screen.popChapter( SettingsMenuBuilder2.buildOrientationMenu( builder, screen, printza ) );
    }

}
