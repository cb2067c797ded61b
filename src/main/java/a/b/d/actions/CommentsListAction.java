/*
 * Opens a list screen of comments for a book reached from search, keyed by the BookInfo id and
 * fetched from Haptics.instance on each run. Each comment becomes an entry whose title and
 * subtitle both hold its text; choosing one runs ShowCommentAction with that text. onDone becomes
 * the list's action listener.
 */
package a.b.d.actions;

import app.controller.Haptics;
import app.game.view.BookScreen;
import app.ui.BookInfo;
import app.ui.list.Callback;
import app.ui.list.ItemList;
import app.ui.list.TextItemView;
import i18n.Strings;
import java.util.Vector;

final class CommentsListAction implements Callback
{
    private SearchScreenBuilder owner;
    private final BookScreen navigator;
    private final BookInfo bookRef;
    private final Callback onDone;

    CommentsListAction(SearchScreenBuilder owner, BookScreen navigator, BookInfo bookRef, Callback onDone)
    {
        this.owner = owner;
        this.navigator = navigator;
        this.bookRef = bookRef;
        this.onDone = onDone;
    }

    public final void run()
    {
        ItemList list;
        (list = new ItemList(navigator)).setTitle(Strings.get("comments"));
        list.setActionListener(onDone);
        // An empty Vector gives an empty list; each element is cast to String, so another element
        // type throws ClassCastException.
        Vector comments = Haptics.instance.getBookComments(bookRef.id);
        for (int i = 0; i < comments.size(); i++)
        {
            TextItemView item = new TextItemView();
            String comment = (String)comments.elementAt(i);
            item.setTitleText(comment);
            item.setSubtitleText(comment);
            item.setListener(new ShowCommentAction(navigator, comment));
            list.addItem(item);
        }
        navigator.openChapter(list);
    }
}
