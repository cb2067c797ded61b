/*
 * Opens the same font face menu as OpenChoiceSettingAction, but with a null choice, so the menu is
 * built without any BookRef. It is opened as a new chapter.
 */
package a.b.d.actions;

import app.game.view.BookScreen;
import app.ui.BookState;
import app.ui.list.Callback;

final class OpenSettingNoPreviewAction implements Callback {

	private ItemLoader owner;
	private final BookScreen screen;
	private final Callback callback;
	private final BookState setting;
	
	OpenSettingNoPreviewAction(final ItemLoader owner, final BookScreen screen, final Callback callback, final BookState setting) {
		this.owner = owner;
		this.screen = screen;
		this.callback = callback;
		this.setting = setting;
	}

	public final void run() {
		screen.openChapter(ItemLoader.fontFaceMenu(owner, screen, callback, null, setting));
	}

}
