/*
 * The search button of the menu screen's toolbar: highlights the button and shows the search
 * menu as a new root chapter (no back callback, so its header button reads "exit").
 */
package app.game.view;

import a.b.d.actions.SearchScreenBuilder;
import app.ui.Button;
import app.ui.list.Callback;

final class ThirdActionCommand implements Callback {
    private BookScreen screen;
    private Button button;

    ThirdActionCommand(BookScreen screen, Button button) {
        this.screen = screen;
        this.button = button;
    }

    public final void run() {
        BookScreen.selectToolbarButton(this.screen, this.button);
        this.screen.resetChapter(new SearchScreenBuilder().buildSearchMenu(this.screen, null));
    }
}
