/*
 * Style menu check box "bold": stores its state in the style and saves the style.
 */
package a.b.d.actions;

import app.controller.ThemeManager;
import app.ui.BookState;
import app.ui.list.CheckBoxItem;

final class ToggleBoldAction implements app.ui.list.Callback {
	private final BookState item;
	private final CheckBoxItem source;

	ToggleBoldAction(BookState item, CheckBoxItem source) {
		this.item = item;
		this.source = source;
	}

	public final void run() {
		item.getStyle().setBold(source.isChecked());
		ThemeManager.saveBookState(item);
	}
}
