/*
 * Builds the book styles menu for the profile and passes it to display.popChapter; ShowBookCommand
 * builds the same menu but opens it with openChapter instead.
 */
package a.b.d.actions;

import app.game.view.BookScreen;
import app.ui.Note;
import app.ui.list.Callback;

final class ShowMenuStep implements Callback {
	private ItemLoader menu;
	private final BookScreen display;
	private final Callback onDone;
	private final Note profile;

	ShowMenuStep(ItemLoader menu, BookScreen display, Callback onDone, Note profile) {
		this.menu = menu;
		this.display = display;
		this.onDone = onDone;
		this.profile = profile;
	}

	public void run() {
		display.popChapter(ItemLoader.bookStylesMenu(menu, display, onDone, profile));
	}
}
