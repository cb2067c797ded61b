package a.b.d.actions;

import app.controller.AppContext;
import app.ui.list.Callback;
import app.ui.list.OptionSelector;
import unnamed.Foliant;

final class MenuOrientationSelectAction implements Callback
{

    private SettingsMenuBuilder2 builder;

    private final OptionSelector selector;


    MenuOrientationSelectAction( SettingsMenuBuilder2 builder,
                                 OptionSelector selector )
    {
        this.builder = builder;
        this.selector = selector;
    }


    public final void run()
    {
        int value = ( (Integer) selector.getFirstSelected() ).intValue();
        AppContext.instance.getProfile().menuOrientation = value;
        SettingsMenuBuilder2.saveSettings( builder );
        Foliant.handler.handle( value );
    }

}
