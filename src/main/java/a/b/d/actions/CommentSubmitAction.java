/*
 * Sends the text typed into the comment form for one book, stores the returned comment count on
 * the book record, saves the record through LibraryManager and shows a confirmation dialog.
 * Pressing OK on that dialog runs CommentSentAction, which replaces the screen with a rebuilt
 * comments menu.
 */
package a.b.d.actions;

import app.account.BookRecord;
import app.controller.Haptics;
import app.controller.LibraryManager;
import app.game.view.BookScreen;
import app.ui.list.Callback;
import app.ui.list.TextInputScreen;
import app.ui2.Dialog;
import i18n.Strings;

final class CommentSubmitAction implements Callback
{
    /**
     * Package-visible so CommentSentAction can rebuild the comments menu with the same owner.
     */
    final BookActionsMenu owner;
    private final TextInputScreen form;
    private final BookRecord bookRecord;
    private final BookScreen navigator;
    private final Callback onDone;

    CommentSubmitAction(BookActionsMenu owner, TextInputScreen form, BookRecord bookRecord, BookScreen navigator,
        Callback onDone)
    {
        this.owner = owner;
        this.form = form;
        this.bookRecord = bookRecord;
        this.navigator = navigator;
        this.onDone = onDone;
    }

    public final void run()
    {
        // Null or whitespace-only input makes run return with no dialog and no screen change.
        String text = form.getInputText();
        // blank comments are not sent
        if (text != null && !text.trim().equals(""))
        {
            // The count returned by commentBook replaces the stored count rather than being added
            // to it.
            int commentCount = Haptics.instance.commentBook(bookRecord.globalId, form.getInputText());
            bookRecord.comments = commentCount;
            // Saved before the dialog so the stored copy already holds the new count when the menu
            // is rebuilt.
            LibraryManager.addBookStatic(bookRecord);
            Dialog dialog;
            (dialog = new Dialog(navigator)).setTitle(Strings.get("comment"));
            dialog.showMessage(Strings.get("commentMessage"));
            dialog.setOkText("OK");
            dialog.setOkListener(new CommentSentAction(this, navigator, bookRecord, onDone));
            navigator.showDialog(dialog);
        }
    }
}
