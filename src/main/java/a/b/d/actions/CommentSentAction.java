/*
 * Runs when OK is pressed on the confirmation dialog after a sent comment, and replaces the
 * current screen with a rebuilt comments menu so its count subtitle shows the updated number.
 */
package a.b.d.actions;

import app.account.BookRecord;
import app.game.view.BookScreen;
import app.ui.list.Callback;

final class CommentSentAction implements Callback
{
    private CommentSubmitAction submit;
    private final BookScreen navigator;
    private final BookRecord bookRecord;
    private final Callback onDone;

    CommentSentAction(CommentSubmitAction submit, BookScreen navigator, BookRecord bookRecord, Callback onDone)
    {
        this.submit = submit;
        this.navigator = navigator;
        this.bookRecord = bookRecord;
        this.onDone = onDone;
    }

    public final void run()
    {
        // Takes the menu owner from the submit action, so the rebuilt menu's actions keep the same
        // BookActionsMenu.
        navigator.replaceChapter(BookActionsMenu.buildCommentsMenu(submit.owner, navigator, bookRecord, onDone));
    }
}
