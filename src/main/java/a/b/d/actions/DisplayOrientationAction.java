package a.b.d.actions;

import app.ui.list.Callback;
import app.game.view.BookScreen;

final class DisplayOrientationAction implements Callback
{

    private SettingsMenuBuilder2 builder;

    private final BookScreen screen;

    private final Callback callback;


    DisplayOrientationAction(
            SettingsMenuBuilder2 builder,
            BookScreen screen, Callback callback )
    {
        this.builder = builder;
        this.screen = screen;
        this.callback = callback;
    }


    public final void run()
    {
        screen.openChapter( SettingsMenuBuilder2.buildOrientationMenu( builder, screen, callback ) );
    }

}
