package app.reader.menu;

import app.game.view.MapController;
import app.ui.list.Callback;

final class SearchBookAction implements Callback {

    private final MapController controller;

    SearchBookAction(final MapController ctrl) {
	controller = ctrl;
    }

    public final void run() {
	controller.showSearchBox();
    }
}
