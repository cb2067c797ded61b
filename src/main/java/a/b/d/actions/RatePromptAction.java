/*
 * Asks the user to confirm one chosen rating in a yes/no dialog. Yes runs RatingSaveAction with
 * the stored rating; it submits the rating, saves the record and then runs onDone. No cancel
 * listener is set, so choosing no triggers none of these actions.
 */
package a.b.d.actions;

import app.account.BookRecord;
import app.game.view.BookScreen;
import app.ui.list.Callback;
import app.ui2.Dialog;
import i18n.Strings;

final class RatePromptAction implements Callback
{
    private final BookScreen navigator;
    private final BookRecord bookRecord;
    /**
     * One of 1 to 5, as set by RatingChoicesAction.
     */
    private final int rating;
    private final Callback onDone;

    RatePromptAction(BookScreen navigator, BookRecord bookRecord, int rating, Callback onDone)
    {
        this.navigator = navigator;
        this.bookRecord = bookRecord;
        this.rating = rating;
        this.onDone = onDone;
    }

    public final void run()
    {
        Dialog dialog;
        (dialog = new Dialog(navigator)).setTitle(Strings.get("rateBookTitle"));
        dialog.showMessage(Strings.get("rateBookText"));
        dialog.setOkText(Strings.get("yes"));
        dialog.setOkListener(new RatingSaveAction(bookRecord, rating, onDone));
        dialog.setCancelText(Strings.get("no"));
        navigator.showDialog(dialog);
    }
}
