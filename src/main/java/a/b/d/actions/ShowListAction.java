package a.b.d.actions;

import app.game.view.BookScreen;
import app.ui.list.Callback;

/**
 * Callback that builds the book search chapter through SearchScreenBuilder and hands it to
 * popChapter instead of opening it on top.
 */
final class ShowListAction implements Callback {

	private  SearchScreenBuilder controller;
	private final BookScreen screen;
	private final Callback callback;
	
	ShowListAction(final SearchScreenBuilder controller, final BookScreen screen, final Callback callback) {
		this.controller = controller;
		this.screen = screen;
		this.callback = callback;
	}

	public final void run() {
		screen.popChapter(SearchScreenBuilder.buildBookSearch(controller, screen, callback));
	}

}
