/*
 * Returns to a book's comments menu: popChapter is given a freshly built comments menu, so the
 * count subtitle includes comments added since the old menu was built.
 */
package a.b.d.actions;

import app.account.BookRecord;
import app.game.view.BookScreen;
import app.ui.list.Callback;

final class CommentsMenuAction implements Callback
{
    private BookActionsMenu menu;
    private final BookScreen navigator;
    private final BookRecord bookRecord;
    private final Callback onDone;

    CommentsMenuAction(BookActionsMenu menu, BookScreen navigator, BookRecord bookRecord, Callback onDone)
    {
        this.menu = menu;
        this.navigator = navigator;
        this.bookRecord = bookRecord;
        this.onDone = onDone;
    }

    public final void run()
    {
        // Passes on the same onDone, so the rebuilt menu keeps its route back to the top menu.
        navigator.popChapter(BookActionsMenu.buildCommentsMenu(menu, navigator, bookRecord,
            onDone));
    }
}
