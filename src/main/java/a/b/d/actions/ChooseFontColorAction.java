/*
 * Style menu row "color": opens the colour picker on the style's text colour; a chosen colour is
 * stored by SaveFontColorStep, and the picker's back runs the callback (the refreshed style menu).
 */
package a.b.d.actions;

import app.game.view.BookScreen;
import app.ui.BookState;
import app.ui.list.Callback;

final class ChooseFontColorAction implements Callback {
	private final BookScreen display;
	private final Callback onDone;
	private final BookState item;

	ChooseFontColorAction(BookScreen display, Callback onDone, BookState item) {
		this.display = display;
		this.onDone = onDone;
		this.item = item;
	}

	public void run() {
		final ViewHost builder = new ViewHost();
		display.openChapter(builder.buildColorMenu(new SaveFontColorStep(item, builder),
				onDone, display, item.getStyle().getColor()));
	}
}
