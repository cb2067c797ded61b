/*
 * Opens a books menu listing the chosen genre node's items. The refresh passed in becomes that
 * menu's action listener and the callback its rows keep, so leaving it goes through
 * GenresRefreshAction and a rebuilt genre list.
 */
package a.b.d.actions;

import app.ui.list.Callback;
import app.ui.TreeNode;
import app.game.view.BookScreen;

final class GenreBooksAction implements Callback {
    private TouchBuilder builder;
    private final BookScreen screen;
    private final TreeNode genre;
    private final Callback refresh;

    GenreBooksAction(TouchBuilder builder, BookScreen screen, TreeNode genre, Callback refresh) {
        this.builder = builder;
        this.screen = screen;
        this.genre = genre;
        this.refresh = refresh;
    }

    @Override
    public void run() {
        screen.openChapter(TouchBuilder.buildBooksMenu(builder, genre.getItems(), screen, refresh));
    }
}
