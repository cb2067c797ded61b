/*
 * Callback whose run asks the stored controller to save a quote and does nothing else.
 */
package app.reader.menu;

import app.game.view.MapController;
import app.ui.list.Callback;

final class ShowHelpAction implements Callback {

    private final MapController controller;

    ShowHelpAction(final MapController ctrl) {
	controller = ctrl;
    }

    public final void run() {
	controller.saveQuote();
    }
}
