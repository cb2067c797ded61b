/*
 * Writes the book orientation picked in an option selector into the profile and saves the
 * settings; unlike the animation delay action, it runs no reload callback afterwards.
 */
package a.b.d.actions;

import app.controller.AppContext;
import app.ui.list.Callback;
import app.ui.list.OptionSelector;

final class BookOrientationSelectAction implements Callback
{

    private CommonSettingsMenuBuilder builder;

    private final OptionSelector selector;


    BookOrientationSelectAction(
            CommonSettingsMenuBuilder builder,
            OptionSelector selector )
    {
        this.builder = builder;
        this.selector = selector;
    }


    public final void run()
    {
        // The first selected option must be an Integer, or the cast fails.
        int value = ( (Integer) selector.getFirstSelected() ).intValue();
        AppContext.instance.getProfile().bookOrientation = value;
        CommonSettingsMenuBuilder.saveSettings( builder );
    }

}
