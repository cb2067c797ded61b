/*
 * Copies a checkbox's state into the profile's invertAccelerometer setting and saves the settings
 * through the builder.
 */
package a.b.d.actions;

import app.controller.AppContext;
import app.ui.list.Callback;
import app.ui.list.CheckBoxItem;

final class InvertAccelerometerAction implements Callback
{

    private CommonSettingsMenuBuilder builder;

    private final CheckBoxItem toggle;


    InvertAccelerometerAction(
            CommonSettingsMenuBuilder builder,
            CheckBoxItem toggle )
    {
        this.builder = builder;
        this.toggle = toggle;
    }


    public final void run()
    {
        // The setting is stored as an int: 1 when checked, 0 otherwise.
        AppContext.instance.getProfile().invertAccelerometer = toggle.isChecked() ? 1 : 0;
        CommonSettingsMenuBuilder.saveSettings( builder );
    }

}
