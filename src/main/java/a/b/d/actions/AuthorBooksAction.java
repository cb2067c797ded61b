/*
 * Opens a books menu listing the chosen author's entries. The refresh passed in becomes that
 * menu's action listener and the callback its rows keep, so leaving it goes through
 * AuthorsRefreshAction and shows a rebuilt authors list.
 */
package a.b.d.actions;

import app.ui.list.Callback;
import app.account.Account;
import app.game.view.BookScreen;

final class AuthorBooksAction implements Callback {
    private TouchBuilder builder;
    private final BookScreen screen;
    private final Account author;
    private final Callback refresh;

    AuthorBooksAction(TouchBuilder builder, BookScreen screen, Account author, Callback refresh) {
        this.builder = builder;
        this.screen = screen;
        this.author = author;
        this.refresh = refresh;
    }

    @Override
    public void run() {
        screen.openChapter(TouchBuilder.buildBooksMenu(builder, author.getEntries(), screen, refresh));
    }
}
