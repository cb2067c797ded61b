/*
 * Dismiss callback of a style's alignment selector: stores the chosen alignment (3 justify, 1 left,
 * 2 right, 0 centre) in the style's margins, saves the style and runs the callback (the refreshed
 * style menu).
 */
package a.b.d.actions;

import app.controller.ThemeManager;
import app.ui.BookState;
import app.ui.list.Callback;
import app.ui.list.OptionSelector;

final class AlignmentSelectedAction implements Callback {
	private final BookState item;
	private final OptionSelector menu;
	private final Callback onDone;

	AlignmentSelectedAction(BookState item, OptionSelector menu, Callback onDone) {
		this.item = item;
		this.menu = menu;
		this.onDone = onDone;
	}

	public void run() {
		final int alignment = ((Integer) menu.getFirstSelected()).intValue();
		item.getStats().setAlignment(alignment);
		ThemeManager.saveBookState(item);
		onDone.run();
	}
}
