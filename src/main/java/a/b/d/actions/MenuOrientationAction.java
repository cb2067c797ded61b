/*
 * Rebuilds the orientation submenu from the builder and hands it to the screen through popChapter,
 * with the same screen and callback.
 */
package a.b.d.actions;

import app.ui.list.Callback;
import app.game.view.BookScreen;

final class MenuOrientationAction implements Callback
{

    private CommonSettingsMenuBuilder builder;

    private final BookScreen screen;

    private final Callback callback;


    MenuOrientationAction(
            CommonSettingsMenuBuilder builder,
            BookScreen screen, Callback callback )
    {
        this.builder = builder;
        this.screen = screen;
        this.callback = callback;
    }


    public final void run()
    {
        // DisplayOrientationAction gives the same menu to openChapter instead.
        screen.popChapter( CommonSettingsMenuBuilder.buildOrientationMenu( builder, screen, callback ) );
    }

}
