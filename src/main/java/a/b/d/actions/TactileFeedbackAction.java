/*
 * Opens the tactile feedback submenu as a new chapter. The builder makes the submenu from this
 * screen and callback.
 */
package a.b.d.actions;

import app.ui.list.Callback;
import app.game.view.BookScreen;

final class TactileFeedbackAction implements Callback
{

    private CommonSettingsMenuBuilder builder;

    private final BookScreen screen;

    private final Callback callback;


    TactileFeedbackAction(
            CommonSettingsMenuBuilder builder,
            BookScreen screen, Callback callback )
    {
        this.builder = builder;
        this.screen = screen;
        this.callback = callback;
    }


    public final void run()
    {
        // Built fresh on each run, so the submenu reflects the profile values at that moment.
        screen.openChapter( CommonSettingsMenuBuilder.buildTactileMenu( builder, screen, callback ) );
    }

}
