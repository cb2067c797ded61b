/*
 * Style menu check box "italic": stores its state in the style and saves the style.
 */
package a.b.d.actions;

import app.controller.ThemeManager;
import app.ui.BookState;
import app.ui.list.CheckBoxItem;

final class ToggleItalicAction implements app.ui.list.Callback {
	private final BookState item;
	private final CheckBoxItem source;

	ToggleItalicAction(BookState item, CheckBoxItem source) {
		this.item = item;
		this.source = source;
	}

	public final void run() {
		item.getStyle().setItalic(source.isChecked());
		ThemeManager.saveBookState(item);
	}
}
