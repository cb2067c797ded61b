/*
 * Style menu check box "strikeout": stores its state in the style and saves the style.
 */
package a.b.d.actions;

import app.controller.ThemeManager;
import app.ui.BookState;
import app.ui.list.CheckBoxItem;

final class ToggleStrikeoutAction implements app.ui.list.Callback {
	private final BookState item;
	private final CheckBoxItem source;

	ToggleStrikeoutAction(BookState item, CheckBoxItem source) {
		this.item = item;
		this.source = source;
	}

	public final void run() {
		item.getStyle().setStrikethrough(source.isChecked());
		ThemeManager.saveBookState(item);
	}
}
