/*
 * Builds the two list screens for one book: a top menu with a rating entry and a comments entry,
 * and a comments menu with a text input and a link to the comment list. Each entry's listener is
 * an action object that holds the screen, the book record and a callback. Those actions call back
 * into these builders to rebuild a menu, so the subtitles show the book's current rate and comment
 * count. The book record is only read here.
 */
package a.b.d.actions;

import app.account.BookRecord;
import app.game.view.BookScreen;
import app.ui.list.Callback;
import app.ui.list.ItemList;
import app.ui.list.TextInputScreen;
import app.ui.list.TextItemView;
import app.ui2.CommonUtils;
import app.ui2.UiImages;
import i18n.Strings;

public final class BookActionsMenu
{
    /**
     * Builds the top menu; callback becomes the list's action listener, and this instance is
     * handed to every action so they can rebuild the menu later.
     */
    public final ItemList buildMenu(BookScreen screen, BookRecord book, Callback callback)
    {
        ItemList menu;
        (menu = new ItemList(screen)).setTitle(book.title);
        menu.setActionListener(callback);
        menu.setIcon(UiImages.getImage("community"));
        // Rebuilds this menu and pops back to it; it is passed as the done-callback of both nested
        // screens so they return here with fresh figures.
        RatingMenuAction backToMenu = new RatingMenuAction(this, screen, book, callback);
        TextItemView rateItem;
        (rateItem = new TextItemView()).setArrowShown(true);
        rateItem.setTitleText(Strings.get("rate"));
        rateItem.setIcon(UiImages.getImage("rate"));
        // Only an exact zero counts as not rated; any other value is shown as the rate label, ":
        // ", and book.rate passed through roundDecimals with one place.
        if (book.rate == 0.0D)
        {
            rateItem.setSubtitleText(Strings.get("notRated"));
        }
        else
        {
            rateItem.setSubtitleText(new StringBuffer(String.valueOf(Strings.get("rate"))).append(": ").append
                (CommonUtils.roundDecimals(book.rate, 1)).toString());
        }
        // The rating list gets backToMenu, so confirming a rating or leaving the list returns to a
        // rebuilt copy of this menu.
        rateItem.setListener(new RatingChoicesAction(this, screen, book, backToMenu));
        menu.addItem(rateItem);
        TextItemView commentsItem;
        (commentsItem = new TextItemView()).setArrowShown(true);
        commentsItem.setTitleText(Strings.get("comments"));
        commentsItem.setIcon(UiImages.getImage("comments"));
        // Zero comments shows the noComments text; otherwise the label and count, e.g. 7 comments
        // gives "<comments>: 7".
        if (book.comments == 0)
        {
            commentsItem.setSubtitleText(Strings.get("noComments"));
        }
        else
        {
            commentsItem.setSubtitleText(new StringBuffer(String.valueOf(Strings.get("comments"))).append(": ")
                .append(book.comments).toString());
        }
        commentsItem.setListener(new ReviewMenuAction(this, screen, book, backToMenu));
        menu.addItem(commentsItem);
        return menu;
    }

    /**
     * Static so the comment actions can rebuild it with the owner they hold; unlike buildMenu, it
     * shows the count even when it is zero.
     */
    static ItemList buildCommentsMenu(BookActionsMenu owner, BookScreen screen, BookRecord book, Callback
        callback)
    {
        ItemList menu;
        (menu = new ItemList(screen)).setTitle(book.title);
        menu.setActionListener(callback);
        menu.setIcon(UiImages.getImage("comments"));
        // Pops back to a freshly rebuilt copy of this menu and is given to the comment list as its
        // done-callback.
        CommentsMenuAction backToComments = new CommentsMenuAction(owner, screen, book, callback);
        TextInputScreen commentInput;
        (commentInput = new TextInputScreen()).setTitleText(Strings.get("sendComment"));
        commentInput.setMaxLengthUnlimited();
        // The submit action reads its text from this same form instance, so the form must be the
        // one added to the menu.
        commentInput.setCallback(new CommentSubmitAction(owner, commentInput, book, screen, callback));
        menu.addItem(commentInput);
        TextItemView viewItem;
        (viewItem = new TextItemView()).setArrowShown(true);
        viewItem.setTitleText(Strings.get("viewComments"));
        viewItem.setSubtitleText(new StringBuffer(String.valueOf(Strings.get("comments"))).append(": ")
            .append(book.comments).toString());
        viewItem.setListener(new CommentListAction(owner, screen, book, backToComments));
        menu.addItem(viewItem);
        return menu;
    }
}
