/*
 * Callback that sets the Haptics sort mode to 1 and then opens the book search chapter built by
 * SearchScreenBuilder.
 */
package a.b.d.actions;

import app.controller.Haptics;
import app.game.view.BookScreen;
import app.ui.list.Callback;

final class ShowHomeAction implements Callback {

	private  SearchScreenBuilder controller;
	private final BookScreen screen;
	private final Callback callback;
	
	ShowHomeAction(final SearchScreenBuilder controller, final BookScreen screen, final Callback callback) {
		this.controller = controller;
		this.screen = screen;
		this.callback = callback;
	}

	public final void run() {
		// The sort mode is set before the chapter is built, so anything built from Haptics
		// afterwards sees the new mode.
		Haptics.instance.setSortMode(1);
		screen.openChapter(SearchScreenBuilder.buildBookSearch(controller, screen, callback));
	}

}
