/*
 * Runs when the user confirms. It resets themes, profile and fonts, repaints the screen and
 * rebuilds the settings menu in place with replaceChapter.
 */
package a.b.d.actions;

import app.controller.AppContext;
import app.controller.FontRegistry;
import app.controller.Storage;
import app.controller.ThemeManager;
import app.ui.list.Callback;

final class RollbackConfirmAction implements Callback
{

    private final RollbackAction action;


    RollbackConfirmAction( RollbackAction action )
    {
        this.action = action;
    }


    public final void run()
    {
        ThemeManager.instance.resetThemes();
        AppContext.instance.resetProfile();
        FontRegistry.instance.reset();
        // the default settings are made anew here: their language and menu orientation apply
        action.screen.repaint();
        // The menu is built only after the resets, so it reads the reset profile values.
        action.screen.replaceChapter( action.builder.buildSettingsMenu( action.screen, action.callback ) );

    }

}
