/*
 * Opens the sections list of one grouping, each section with its count of books; the reload task
 * passed in becomes that list's callback, so leaving it shows a rebuilt groupings list.
 */
package a.b.d.actions;

import app.ui.list.Callback;
import app.account.Reference;
import app.game.view.BookScreen;

final class OpenPageTask implements Callback {
    private TouchBuilder builder;
    private final BookScreen screen;
    private final Reference group;
    private final Callback reloadTask;

    OpenPageTask(TouchBuilder builder, BookScreen screen, Reference group, Callback reloadTask) {
        this.builder = builder;
        this.screen = screen;
        this.group = group;
        this.reloadTask = reloadTask;
    }

    @Override
    public void run() {
        screen.openChapter(TouchBuilder.buildGroupBooksMenu(builder, group, screen, reloadTask));
    }
}
