/*
 * Opens a books menu of every book in the library; the refresh passed in becomes that menu's
 * callback, so leaving it shows a rebuilt library menu.
 */
package a.b.d.actions;

import app.ui.list.Callback;
import app.game.view.BookScreen;

final class ReloadCurrentTask implements Callback {
    private TouchBuilder builder;
    private final BookScreen screen;
    private final Callback refresh;

    ReloadCurrentTask(TouchBuilder builder, BookScreen screen, Callback refresh) {
        this.builder = builder;
        this.screen = screen;
        this.refresh = refresh;
    }

    @Override
    public void run() {
        screen.openChapter(TouchBuilder.buildBooksMenu(builder, builder.library.getBooks(), screen, refresh));
    }
}
