/*
 * Opens the orientation submenu as a new chapter on the screen; the builder makes the submenu from
 * this screen and callback.
 */
package a.b.d.actions;

import app.ui.list.Callback;
import app.game.view.BookScreen;

final class DisplayOrientationAction implements Callback
{

    private CommonSettingsMenuBuilder builder;

    private final BookScreen screen;

    private final Callback callback;


    DisplayOrientationAction(
            CommonSettingsMenuBuilder builder,
            BookScreen screen, Callback callback )
    {
        this.builder = builder;
        this.screen = screen;
        this.callback = callback;
    }


    public final void run()
    {
        // Uses openChapter, while MenuOrientationAction passes the same menu to popChapter
        // instead.
        screen.openChapter( CommonSettingsMenuBuilder.buildOrientationMenu( builder, screen, callback ) );
    }

}
