/*
 * Applies a choice from an option selector: the first selected value is stored as the profile's
 * default encoding, the settings are saved through SettingsMenuBuilder.saveSettings, and only
 * then does onDone run, so the caller continues with the saved settings.
 */
package a.b.d.actions;

import app.controller.AppContext;
import app.ui.list.Callback;
import app.ui.list.OptionSelector;

final class FolderPathSelectAction implements Callback {
    private SettingsMenuBuilder settingsMenu;
    private final OptionSelector selector;
    private final Callback onDone;

    FolderPathSelectAction(SettingsMenuBuilder settingsMenu, OptionSelector selector, Callback onDone) {
        this.settingsMenu = settingsMenu;
        this.selector = selector;
        this.onDone = onDone;
    }

    @Override
    public void run() {
        // The cast expects the selected value to be a String; any other type throws
        // ClassCastException.
        AppContext.instance.getProfile().encoding = (String) this.selector.getFirstSelected();
        SettingsMenuBuilder.saveSettings(this.settingsMenu);
        this.onDone.run();
    }
}
