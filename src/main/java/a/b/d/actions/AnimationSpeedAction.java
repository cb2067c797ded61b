package a.b.d.actions;

import app.controller.AppContext;
import app.ui.list.Callback;
import app.ui.list.OptionSelector;

final class AnimationSpeedAction implements Callback
{

    private SettingsMenuBuilder2 builder;

    private final OptionSelector selector;

    private final Callback callback;


    AnimationSpeedAction(
            SettingsMenuBuilder2 builder,
            OptionSelector selector, Callback reload )
    {
        this.builder = builder;
        this.selector = selector;
        this.callback = reload;
    }


    public final void run()
    {
        AppContext.instance.getProfile().animationDelay = ( (Integer) selector.getFirstSelected() ).intValue();
        SettingsMenuBuilder2.saveSettings( builder );
        callback.run();
    }

}
