/*
 * Stores the menu orientation picked in the selector into the profile, saves the settings, then
 * passes the same value to Foliant.handler.
 */
package a.b.d.actions;

import app.controller.AppContext;
import app.ui.list.Callback;
import app.ui.list.OptionSelector;
import unnamed.Foliant;

final class MenuOrientationSelectAction implements Callback
{

    private CommonSettingsMenuBuilder builder;

    private final OptionSelector selector;


    MenuOrientationSelectAction( CommonSettingsMenuBuilder builder,
                                 OptionSelector selector )
    {
        this.builder = builder;
        this.selector = selector;
    }


    public final void run()
    {
        // The first selected option must be an Integer.
        int value = ( (Integer) selector.getFirstSelected() ).intValue();
        AppContext.instance.getProfile().menuOrientation = value;
        CommonSettingsMenuBuilder.saveSettings( builder );
        // Runs after saving, so the handler is called once the value is already in the saved
        // profile.
        Foliant.handler.handle( value );
    }

}
