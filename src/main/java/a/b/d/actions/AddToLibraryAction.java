/*
 * The "add to library" row of a catalogue book's menu: with a download folder in the profile, starts
 * the download into it through SearchScreenBuilder.downloadBook. Without one, opens the folder
 * browser to choose it; choosing one saves it in the profile and starts the download
 * (FolderChosenListener). Leaving the browser, or the choice, comes back to the book's menu.
 */
package a.b.d.actions;

import app.controller.AppContext;
import app.game.view.BookScreen;
import app.ui.BookInfo;
import app.ui.list.Callback;

final class AddToLibraryAction implements Callback {
	final SearchScreenBuilder searchScreen;
	private final BookScreen screen;
	private final BookInfo book;
	private final Callback back;

	AddToLibraryAction(final SearchScreenBuilder searchScreen, final BookScreen screen,
			final BookInfo book, final Callback back) {
		this.searchScreen = searchScreen;
		this.screen = screen;
		this.book = book;
		this.back = back;
	}

	public final void run() {
		if (AppContext.instance.getProfile().downloadFolder.length() > 0) {
			SearchScreenBuilder.downloadBook(searchScreen, book);
		} else {
			new FolderPickerAction(this, screen, back, book, back).run();
		}
	}
}
