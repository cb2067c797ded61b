/*
 * Switches the UI language to the locale string picked in the selector, records it in the profile,
 * saves the settings and then runs the reload callback.
 */
package a.b.d.actions;

import app.controller.AppContext;
import app.ui.list.Callback;
import app.ui.list.OptionSelector;
import i18n.Strings;

final class LanguageSelectAction implements Callback
{

    private CommonSettingsMenuBuilder builder;

    private final OptionSelector selector;

    private final Callback callback;


    LanguageSelectAction( CommonSettingsMenuBuilder builder,
                          OptionSelector selector, Callback reload )
    {
        this.builder = builder;
        this.selector = selector;
        this.callback = reload;
    }


    public final void run()
    {
        // Strings gets the new language before the reload runs, so the rebuilt menu uses it; the
        // first selected item must be a String.
        Strings.setLanguage( (String) selector.getFirstSelected() );
        AppContext.instance.getProfile().locale = (String) selector.getFirstSelected();
        CommonSettingsMenuBuilder.saveSettings( builder );
        callback.run();
    }

}
