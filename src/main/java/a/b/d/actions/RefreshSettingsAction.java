package a.b.d.actions;

import app.ui.list.Callback;
import app.game.view.BookScreen;

final class RefreshSettingsAction implements Callback
{

    private SettingsMenuBuilder2 builder;

    private BookScreen screen;

    private Callback callback;


    RefreshSettingsAction(
            SettingsMenuBuilder2 builder,
            BookScreen screen, Callback callback )
    {
        this.builder = builder;
        this.screen = screen;
        this.callback = callback;
    }


    public final void run()
    {
        screen.popChapter( builder.buildSettingsMenu( screen, callback ) );
    }

}
