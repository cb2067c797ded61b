package app.reader.menu;

import app.game.view.MapController;
import app.ui.list.Callback;

final class CloseBookAction implements Callback {

    private final MapController controller;

    CloseBookAction(final MapController ctrl) {
	controller = ctrl;
    }

    public final void run() {
	controller.closeReader();
    }
}
