/*
 * Serves as the callback of a section's books menu; running it pops that chapter and passes the
 * grouping's sections list rebuilt, so the books are split and counted again.
 */
package a.b.d.actions;

import app.ui.list.Callback;
import app.account.Reference;
import app.game.view.BookScreen;

final class RefreshPageTask implements Callback {
    private TouchBuilder builder;
    private final BookScreen screen;
    private final Reference group;
    private final Callback callback;

    RefreshPageTask(TouchBuilder builder, BookScreen screen, Reference group, Callback callback) {
        this.builder = builder;
        this.screen = screen;
        this.group = group;
        this.callback = callback;
    }

    @Override
    public void run() {
        screen.popChapter(TouchBuilder.buildGroupBooksMenu(builder, group, screen, callback));
    }
}
