/*
 * Shows the full text of one comment in a dialog with an OK button; CommentListAction creates one
 * for each listed comment.
 */
package a.b.d.actions;

import app.game.view.BookScreen;
import app.ui.list.Callback;
import app.ui2.Dialog;
import i18n.Strings;

final class CommentDetailAction implements Callback
{
    private final BookScreen navigator;
    private final String text;

    CommentDetailAction(BookScreen navigator, String text)
    {
        this.navigator = navigator;
        this.text = text;
    }

    public final void run()
    {
        Dialog dialog;
        (dialog = new Dialog(navigator)).setTitle(Strings.get("comment"));
        dialog.showMessage(text);
        dialog.setOkText("OK");
        navigator.showDialog(dialog);
    }
}
