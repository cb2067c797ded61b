/*
 * Parses the tactile duration typed as a decimal number, clamps it, stores it in the profile and
 * saves the settings.
 */
package a.b.d.actions;

import app.controller.AppContext;
import app.ui.list.Callback;
import app.ui.list.TextInputScreen;

final class TactileIntensityAction implements Callback
{

    private CommonSettingsMenuBuilder builder;

    private final TextInputScreen input;


    TactileIntensityAction( CommonSettingsMenuBuilder builder,
                            TextInputScreen input )
    {
        this.builder = builder;
        this.input = input;
    }


    public final void run()
    {
        // Text that is not a decimal number throws NumberFormatException, and nothing is stored.
        int duration = Integer.parseInt( input.getInputText() , 10 );
        // Negative values become 1 and values above 50 become 50, while 0 is kept: -5 gives 1, 80
        // gives 50, 0 stays 0.
        if ( duration < 0 )
        {
            duration = 1;
        }
        if ( duration > 50 )
        {
            duration = 50;
        }
        AppContext.instance.getProfile().tactileDuration = duration;
        CommonSettingsMenuBuilder.saveSettings( builder );
    }

}
