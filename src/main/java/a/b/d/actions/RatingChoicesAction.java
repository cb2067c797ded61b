/*
 * Opens a list of five rating choices for a book, titled with the rate label and the book title.
 * Choosing entry n creates a RatePromptAction for rating n, so nothing is sent until the user
 * confirms. onDone is both the list's action listener and the follow-up given to every prompt;
 * BookActionsMenu passes the RatingMenuAction that returns to a rebuilt top menu.
 */
package a.b.d.actions;

import app.account.BookRecord;
import app.game.view.BookScreen;
import app.ui.list.Callback;
import app.ui.list.ItemList;
import app.ui.list.TextItemView;
import app.ui2.UiImages;
import i18n.Strings;

final class RatingChoicesAction implements Callback
{
    private BookActionsMenu menu;
    private final BookScreen navigator;
    private final BookRecord bookRecord;
    private final Callback onDone;

    RatingChoicesAction(BookActionsMenu menu, BookScreen navigator, BookRecord bookRecord, Callback onDone)
    {
        this.menu = menu;
        this.navigator = navigator;
        this.bookRecord = bookRecord;
        this.onDone = onDone;
    }

    public final void run()
    {
        ItemList list;
        (list = new ItemList(navigator)).setTitle(new StringBuffer(String.valueOf(Strings.get("rate"))).append(" ").append
            (bookRecord.title).toString());
        list.setActionListener(onDone);
        list.setIcon(UiImages.getImage("community"));
        // Ratings run 1 through 5 inclusive; e.g. the third entry is labelled "<rate>: 3" and its
        // prompt carries rating 3.
        for (int rating = 1; rating <= 5; rating++)
        {
            TextItemView item;
            (item = new TextItemView()).setIcon(UiImages.getImage("rate"));
            item.setTitleText(new StringBuffer(String.valueOf(Strings.get("rate"))).append(": ").append
                (rating).toString());
            item.setListener(new RatePromptAction(navigator, bookRecord, rating, onDone));
            list.addItem(item);
        }
        navigator.openChapter(list);
    }
}
