/*
 * Callback that sets the Haptics sort mode to 2 and then builds the book search screen through
 * SearchScreenBuilder and opens it on the host; the mode is set before the screen is built.
 */
package a.b.d.actions;

import app.controller.Haptics;
import app.game.view.BookScreen;
import app.ui.list.Callback;

final class SetDurationAction implements Callback {
	
	private SearchScreenBuilder builder;
	
	private final BookScreen host;
	private final Callback callback;
	SetDurationAction(SearchScreenBuilder aParent, BookScreen aHost, Callback aCallback) {
		builder = aParent;
		host = aHost;
		callback = aCallback;
	}

	public final void run() {
		Haptics.instance.setSortMode(2);
		host.openChapter(SearchScreenBuilder.buildBookSearch(builder, host, callback));
	}
}
