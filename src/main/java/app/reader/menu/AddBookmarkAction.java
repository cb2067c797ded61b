package app.reader.menu;

import app.game.view.MapController;
import app.ui.list.Callback;

final class AddBookmarkAction implements Callback {

    private final MapController controller;

    AddBookmarkAction(final MapController ctrl) {
	controller = ctrl;
    }

    public final void run() {
	controller.addBookmark();
	controller.closePopupMenu();
    }
}
