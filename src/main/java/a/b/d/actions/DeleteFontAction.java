/*
 * Font menu row "delete": takes the font off the font list; a style that used it falls back to the
 * system font. Then runs the callback (the refreshed font list).
 */
package a.b.d.actions;

import app.controller.FontRegistry;
import app.controller.ThemeManager;
import app.ui.BookRef;
import app.ui.BookState;
import app.ui.list.Callback;

final class DeleteFontAction implements Callback {
	private final BookState setting;
	private final BookRef font;
	private final Callback callback;

	DeleteFontAction(final BookState setting, final BookRef font, final Callback callback) {
		this.setting = setting;
		this.font = font;
		this.callback = callback;
	}

	public final void run() {
		FontRegistry.instance.removeRecord(font);
		if (font.key.equals(setting.getStyle().getText())) {
			setting.getStyle().setText("");
			ThemeManager.saveBookState(setting);
		}
		callback.run();
	}
}
