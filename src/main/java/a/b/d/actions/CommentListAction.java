/*
 * Opens a list screen of a book's comments, fetched from Haptics.instance by the book's globalId
 * each time run is called. Each comment becomes one entry whose title and subtitle both hold its
 * text, and choosing an entry opens CommentDetailAction with that text. The list's action listener
 * is onDone, which BookActionsMenu sets to the action that pops back to a rebuilt comments menu.
 */
package a.b.d.actions;

import app.account.BookRecord;
import app.controller.Haptics;
import app.game.view.BookScreen;
import app.ui.list.Callback;
import app.ui.list.ItemList;
import app.ui.list.TextItemView;
import i18n.Strings;
import java.util.Vector;

final class CommentListAction implements Callback
{
    private BookActionsMenu menu;
    private final BookScreen navigator;
    private final BookRecord bookRecord;
    private final Callback onDone;

    CommentListAction(BookActionsMenu menu, BookScreen navigator, BookRecord bookRecord, Callback onDone)
    {
        this.menu = menu;
        this.navigator = navigator;
        this.bookRecord = bookRecord;
        this.onDone = onDone;
    }

    public final void run()
    {
        ItemList list;
        (list = new ItemList(navigator)).setTitle(Strings.get("comments"));
        list.setActionListener(onDone);
        // An empty Vector yields an empty list screen; each element is cast to String, so any
        // other element type throws ClassCastException.
        Vector comments = Haptics.instance.getBookComments(bookRecord.globalId);
        for (int i = 0; i < comments.size(); i++)
        {
            TextItemView item = new TextItemView();
            String comment = (String)comments.elementAt(i);
            item.setTitleText(comment);
            item.setSubtitleText(comment);
            item.setListener(new CommentDetailAction(navigator, comment));
            list.addItem(item);
        }
        navigator.openChapter(list);
    }
}
