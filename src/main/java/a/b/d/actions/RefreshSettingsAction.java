/*
 * Rebuilds the whole settings menu from the builder, using the same screen and callback, and gives
 * it to the screen through popChapter.
 */
package a.b.d.actions;

import app.ui.list.Callback;
import app.game.view.BookScreen;

final class RefreshSettingsAction implements Callback
{

    private CommonSettingsMenuBuilder builder;

    private BookScreen screen;

    private Callback callback;


    RefreshSettingsAction(
            CommonSettingsMenuBuilder builder,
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
