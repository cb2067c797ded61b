/*
 * Sets a book state's style size from the value picked in a selector, saves the state and runs the
 * completion callback.
 */
package a.b.d.actions;

import app.controller.ThemeManager;
import app.ui.BookState;
import app.ui.list.Callback;
import app.ui.list.OptionSelector;

final class UpdateItemCountCommand implements Callback {
	private final BookState item;
	private final OptionSelector menu;
	private final Callback onDone;

	UpdateItemCountCommand(BookState item, OptionSelector menu, Callback onDone) {
		this.item = item;
		this.menu = menu;
		this.onDone = onDone;
	}

	public void run() {
		// No range check happens here, so the size is whatever Integer the selector holds.
		final int size = ((Integer) menu.getFirstSelected()).intValue();
		item.getStyle().setSize(size);
		ThemeManager.saveBookState(item);
		onDone.run();
	}
}
