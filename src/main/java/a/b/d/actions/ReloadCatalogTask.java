/*
 * Serves as the callback of a grouping's sections list; running it pops that chapter and passes
 * a rebuilt groupings list, keeping the callback of the groupings list.
 */
package a.b.d.actions;

import app.ui.list.Callback;
import app.game.view.BookScreen;

final class ReloadCatalogTask implements Callback {
    private TouchBuilder builder;
    private final BookScreen screen;
    private final Callback callback;

    ReloadCatalogTask(TouchBuilder builder, BookScreen screen, Callback callback) {
        this.builder = builder;
        this.screen = screen;
        this.callback = callback;
    }

    @Override
    public void run() {
        screen.popChapter(TouchBuilder.buildGroupsMenu(builder, screen, callback));
    }
}
