/*
 * The colour picker's step for a text style: stores the picked colour as the style's colour and
 * saves the style.
 */
package a.b.d.actions;

import app.controller.ThemeManager;
import app.ui.BookState;
import app.ui.list.Callback;

final class SaveFontColorStep implements Callback {
	private final BookState item;
	private final ViewHost builder;

	SaveFontColorStep(BookState item, ViewHost builder) {
		this.item = item;
		this.builder = builder;
	}

	public void run() {
		item.getStyle().setColor(builder.getSelectedColor());
		ThemeManager.saveBookState(item);
	}
}
