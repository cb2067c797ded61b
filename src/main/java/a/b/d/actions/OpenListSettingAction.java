/*
 * Callback that opens the profile settings menu for a note as a new chapter. Unlike the other
 * ItemLoader actions, it calls an instance method on the owner rather than a static helper.
 */
package a.b.d.actions;

import app.game.view.BookScreen;
import app.ui.Note;
import app.ui.list.Callback;

final class OpenListSettingAction implements Callback {

	private ItemLoader owner;
	private final BookScreen screen;
	private final Callback callback;
	private final Note source;
	
	OpenListSettingAction(ItemLoader owner, BookScreen screen, Callback callback, final Note source) {
		this.owner = owner;
		this.screen = screen;
		this.callback = callback;
		this.source = source;
	}

	public final void run() {
		screen.openChapter(owner.profileSettingsMenu(screen, callback, source));
	}

}
