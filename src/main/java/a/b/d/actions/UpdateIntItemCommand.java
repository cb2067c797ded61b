/*
 * Parses a typed size for one book state, stores and saves it, then replaces the current screen
 * with a rebuilt style menu showing the new value.
 */
package a.b.d.actions;

import app.controller.ThemeManager;
import app.game.view.BookScreen;
import app.ui.BookState;
import app.ui.Note;
import app.ui.list.Callback;
import app.ui.list.TextInputScreen;
import app.ui2.CommonUtils;

final class UpdateIntItemCommand implements Callback {
	private ItemLoader menu;
	private final TextInputScreen menuItem;
	private final BookState item;
	private final BookScreen display;
	private final Callback onDone;
	private final Note profile;

	UpdateIntItemCommand(ItemLoader menu, TextInputScreen menuItem, BookState item, BookScreen display,
						 Callback onDone, Note profile) {
		this.menu = menu;
		this.menuItem = menuItem;
		this.item = item;
		this.display = display;
		this.onDone = onDone;
		this.profile = profile;
	}

	public void run() {
		// Bounds 10 and 100 go to parseClamped; the result is written back into the row so its
		// text matches the size actually stored.
		final int level = CommonUtils.parseClamped(menuItem.getInputText(), 10, 100);
		menuItem.setInputText(level + "");
		item.getStyle().setSize(level);
		ThemeManager.saveBookState(item);
		display.replaceChapter(ItemLoader.bookStyleMenu(menu, display, onDone, item, profile));
	}
}
