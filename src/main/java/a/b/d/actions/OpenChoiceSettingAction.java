/*
 * Callback that opens the font face menu for a book state, passing the chosen BookRef through to
 * ItemLoader.fontFaceMenu. OpenSettingNoPreviewAction opens the same menu with a null choice.
 */
package a.b.d.actions;

import app.game.view.BookScreen;
import app.ui.BookRef;
import app.ui.BookState;
import app.ui.list.Callback;

final class OpenChoiceSettingAction implements Callback {

	private ItemLoader owner;
	private final BookScreen screen;
	private final Callback callback;
	private final BookRef choice;
	private final BookState setting;
	
	OpenChoiceSettingAction(final ItemLoader owner, final BookScreen screen, final Callback callback, final BookRef choice, final BookState setting) {
		this.owner = owner;
		this.screen = screen;
		this.callback = callback;
		this.choice = choice;
		this.setting = setting;
	}

	public final void run() {
		screen.openChapter(ItemLoader.fontFaceMenu(owner, screen, callback, choice, setting));
	}

}
