package app.reader.menu;

import app.game.view.MapController;
import app.ui.list.Callback;

final class SaveQuoteAction implements Callback {

    private final MapController controller;

    SaveQuoteAction(final MapController ctrl) {
	controller = ctrl;
    }

    public final void run() {
	controller.saveQuote();
    }
}
