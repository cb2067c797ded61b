/*
 * Font menu row "select": makes the font (null: the system font) the style's font, saves the style
 * and runs the callback (the refreshed font list).
 */
package a.b.d.actions;

import app.controller.ThemeManager;
import app.ui.BookRef;
import app.ui.BookState;
import app.ui.list.Callback;

final class SelectFontAction implements Callback {
	private final BookRef font;
	private final BookState setting;
	private final Callback callback;

	SelectFontAction(final BookRef font, final BookState setting, final Callback callback) {
		this.font = font;
		this.setting = setting;
		this.callback = callback;
	}

	public final void run() {
		// an empty text is the system font, otherwise the path of the font file
		setting.getStyle().setText(font == null ? "" : font.key);
		ThemeManager.saveBookState(setting);
		callback.run();
	}
}
