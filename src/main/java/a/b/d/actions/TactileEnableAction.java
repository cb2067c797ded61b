package a.b.d.actions;

import app.controller.AppContext;
import app.ui.list.Callback;
import app.ui.list.CheckBoxItem;

final class TactileEnableAction implements Callback
{

    private SettingsMenuBuilder2 builder;

    private final CheckBoxItem toggle;


    TactileEnableAction( SettingsMenuBuilder2 builder,
                         CheckBoxItem toggle )
    {
        this.builder = builder;
        this.toggle = toggle;
    }


    public final void run()
    {
        AppContext.instance.getProfile().tactileEnabled = toggle.isChecked() ? 1 : 0;
        SettingsMenuBuilder2.saveSettings( builder );
    }

}
