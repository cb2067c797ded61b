/*
 * The "add to library" row of a catalogue book's menu: opens the folder browser to choose the
 * download folder; choosing one saves it in the profile and starts the download through
 * SearchScreenBuilder.downloadBook (FolderChosenListener). Leaving the browser, or the choice,
 * comes back to the book's menu.
 */
package a.b.d.actions;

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
		new FolderPickerAction(this, screen, back, book, back).run();
	}
}
