package app.reader.menu;

import app.game.view.MapController;
import app.ui.list.Callback;

final class ScrollMenuAgainAction implements Callback {

    private final MapController controller;

    ScrollMenuAgainAction(final MapController ctrl) {
	controller = ctrl;
    }

    public final void run() {
	controller.setPopupItems(Toolbar.createScrollMenu(controller));
    }
}
