package a.b.d.actions;

import app.controller.Haptics;
import app.game.view.BookScreen;
import app.ui.list.Callback;
import i18n.Strings;
import java.util.Vector;

/**
 * Opens the latest books list. It fetches page 0 from Haptics and opens a results chapter titled
 * with the localized "lastCommented" string.
 */
final class ShowLastCommentedAction implements Callback {

	private  SearchScreenBuilder controller;
	private final BookScreen screen;
	private final Callback callback;
	
	ShowLastCommentedAction(final SearchScreenBuilder controller, final BookScreen screen, final Callback callback) {
		this.controller = controller;
		this.screen = screen;
		this.callback = callback;
	}

	public final void run() {
		// Only page 0 is fetched here. LastCommentedPageSource supplies later pages by requesting
		// page+1.
		final Vector results = Haptics.instance.getLatestBooks(0);
		screen.openChapter(SearchScreenBuilder.buildBookResults(
				controller, screen, callback,
				results, 0,
				new LastCommentedPageSource(), Strings.get("lastCommented")));
	}

}
