/*
 * Asks whether to delete every book from the library; "yes" runs ClearConfirmAction, which empties
 * the library and shows the library menu rebuilt in place, and "no" only closes the dialog.
 */
package a.b.d.actions;

import app.ui.list.Callback;
import app.ui2.Dialog;
import app.game.view.BookScreen;
import i18n.Strings;

final class ClearDataPrompt implements Callback {
    private TouchBuilder builder;
    private final BookScreen screen;
    private final Callback callback;

    ClearDataPrompt(TouchBuilder builder, BookScreen screen, Callback callback) {
        this.builder = builder;
        this.screen = screen;
        this.callback = callback;
    }

    @Override
    public void run() {
        Dialog dialog = new Dialog(screen);
        dialog.setTitle(Strings.get("clearLibrary"));
        dialog.showMessage(Strings.get("deleteLibrary"));
        dialog.setOkText(Strings.get("yes"));
        dialog.setOkListener(new ClearConfirmAction(builder, screen, callback));
        dialog.setCancelText(Strings.get("no"));
        screen.showDialog(dialog);
    }
}
