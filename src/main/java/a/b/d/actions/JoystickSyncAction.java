/*
 * Copies a checkbox's state into the profile's joystickSync setting and saves the settings through
 * the builder.
 */
package a.b.d.actions;

import app.controller.AppContext;
import app.ui.list.Callback;
import app.ui.list.CheckBoxItem;

final class JoystickSyncAction implements Callback
{

    private CommonSettingsMenuBuilder builder;

    private final CheckBoxItem toggle;


    JoystickSyncAction( CommonSettingsMenuBuilder builder,
                        CheckBoxItem toggle )
    {
        this.builder = builder;
        this.toggle = toggle;
    }


    public final void run()
    {
        // Stored as an int: 1 when checked, 0 otherwise.
        AppContext.instance.getProfile().joystickSync = toggle.isChecked() ? 1 : 0;
        CommonSettingsMenuBuilder.saveSettings( builder );
    }

}
