package app.game.view;

import app.ui.list.Callback;
import app.ui.list.TextInputScreen;

/**
 * Runs the reader's search with the phrase typed into the search box.
 */
final class SearchPhraseAction implements Callback {

    private final MapController controller;
    private final TextInputScreen input;

    SearchPhraseAction(MapController controller, TextInputScreen input) {
        this.controller = controller;
        this.input = input;
    }

    public final void run() {
        controller.searchText(input.getInputText());
    }
}
