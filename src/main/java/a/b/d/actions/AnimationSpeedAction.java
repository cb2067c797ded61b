/*
 * Stores the animation delay picked in an option selector into the shared profile. It then saves
 * the settings through the builder and runs the reload callback, so the menu is rebuilt after the
 * value is stored.
 */
package a.b.d.actions;

import app.controller.AppContext;
import app.ui.list.Callback;
import app.ui.list.OptionSelector;

final class AnimationSpeedAction implements Callback
{

    private CommonSettingsMenuBuilder builder;

    private final OptionSelector selector;

    private final Callback callback;


    AnimationSpeedAction(
            CommonSettingsMenuBuilder builder,
            OptionSelector selector, Callback reload )
    {
        this.builder = builder;
        this.selector = selector;
        this.callback = reload;
    }


    public final void run()
    {
        // The selector's first selected item must be an Integer; any other type throws
        // ClassCastException here.
        AppContext.instance.getProfile().animationDelay = ( (Integer) selector.getFirstSelected() ).intValue();
        CommonSettingsMenuBuilder.saveSettings( builder );
        callback.run();
    }

}
