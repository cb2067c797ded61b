package a.b.d.actions;

import app.controller.AppContext;
import app.controller.Storage;
import app.controller.ThemeManager;
import app.ui.list.Callback;

final class RollbackConfirmAction implements Callback
{

    RollbackConfirmAction( RollbackAction super1 )
    {
    }


    public final void run()
    {
        ThemeManager.instance.resetThemes();
        AppContext.instance.resetProfile();

    }

}
