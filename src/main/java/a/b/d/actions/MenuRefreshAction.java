/*
 * Goes back from a submenu by popping the current chapter and handing the screen a freshly built
 * home menu from the owning HomeMenu.
 */
package a.b.d.actions;

import app.ui.list.Callback;
import app.game.view.BookScreen;

final class MenuRefreshAction implements Callback {
    private HomeMenu owner;
    private final BookScreen screen;

    MenuRefreshAction(HomeMenu owner, BookScreen screen) {
        this.owner = owner;
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.popChapter(owner.buildMainMenu(screen));
    }
}
