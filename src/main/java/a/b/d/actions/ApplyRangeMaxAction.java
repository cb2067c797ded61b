/*
 * Runs when a number is confirmed in a text input. The text is parsed with the bounds 0 and 40 and
 * stored as the right padding of the book state's stats. The state is then saved through
 * ThemeManager, and a rebuilt book style menu is swapped into the current chapter.
 */
package a.b.d.actions;

import app.controller.ThemeManager;
import app.game.view.BookScreen;
import app.ui.BookState;
import app.ui.Note;
import app.ui.list.Callback;
import app.ui.list.ItemList;
import app.ui.list.TextInputScreen;
import app.ui2.CommonUtils;

final class ApplyRangeMaxAction implements Callback {

	private ItemLoader owner;
	private final TextInputScreen input;
	private final BookState setting;
	private final BookScreen screen;
	private final Callback callback;
	private final Note source;
	
	ApplyRangeMaxAction(final ItemLoader owner, final TextInputScreen input,
			final BookState setting, final BookScreen screen,
			final Callback callback, final Note source) {
		this.owner = owner;
		this.input = input;
		this.setting = setting;
		this.screen = screen;
		this.callback = callback;
		this.source = source;
	}

	public final void run() {
		final int max = CommonUtils.parseClamped(input.getInputText(), 0, 40);
		setting.getStats().setRightPadding(max);
		// Writes the parsed value back into the input, so the field shows the number that was
		// actually stored, not what was typed.
		input.setInputText(""+max);
		ThemeManager.saveBookState(setting);
		
		// The menu is built again from the updated state and replaces the current chapter instead
		// of being pushed on top of it.
		final ItemList menu = ItemLoader.bookStyleMenu(owner, screen, callback, setting, source);
		screen.replaceChapter(menu);
	}

}
