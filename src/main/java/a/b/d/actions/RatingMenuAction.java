/*
 * Returns to a book's top action menu by popping the current screen with a menu rebuilt from
 * owner.buildMenu, so the rating and comment subtitles show the record's current values.
 */
package a.b.d.actions;

import app.account.BookRecord;
import app.game.view.BookScreen;
import app.ui.list.Callback;

final class RatingMenuAction implements Callback
{
    private BookActionsMenu owner;
    private final BookScreen navigator;
    private final BookRecord bookRecord;
    private final Callback onDone;

    RatingMenuAction(BookActionsMenu owner, BookScreen navigator, BookRecord bookRecord, Callback onDone)
    {
        this.owner = owner;
        this.navigator = navigator;
        this.bookRecord = bookRecord;
        this.onDone = onDone;
    }

    public final void run()
    {
        navigator.popChapter(owner.buildMenu(navigator, bookRecord, onDone));
    }
}
