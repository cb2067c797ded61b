/*
 * Opens the books of a folder. It loads page 0 for the folder's row and opens a results chapter
 * titled with the folder label.
 */
package a.b.d.actions;

import app.controller.Haptics;
import app.game.view.BookScreen;
import app.ui.Folder;
import app.ui.list.Callback;
import java.util.Vector;

final class ShowFolderAction implements Callback {

	private  SearchScreenBuilder controller;
	private final Folder folder;
	private final BookScreen screen;
	private final Callback callback;
	
	ShowFolderAction(final SearchScreenBuilder controller,
			final Folder folder, final BookScreen screen, final Callback callback) {
		this.controller = controller;
		this.folder = folder;
		this.screen = screen;
		this.callback = callback;
	}

	public final void run() {
		// Only page 0 is fetched here. FolderPageSource supplies later pages by requesting page+1.
		final Vector results = Haptics.instance.getAuthorBooks(folder.row, 0);
		screen.openChapter(SearchScreenBuilder.buildBookResults(
				controller, screen, callback,
				results, 0,
				new FolderPageSource(folder), folder.label));
	}

}
