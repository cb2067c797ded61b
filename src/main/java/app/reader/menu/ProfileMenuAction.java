package app.reader.menu;

import app.game.view.MapController;
import app.ui.list.Callback;

final class ProfileMenuAction implements Callback {

    private final MapController controller;

    ProfileMenuAction(final MapController ctrl) {
	controller = ctrl;
    }

    public final void run() {
	controller.setPopupItems(Toolbar.createChapterMenu(controller));
    }
}
