/*
 * Text input of a profile's name: stores and saves the new name, then rebuilds the profile menu in
 * place.
 */
package a.b.d.actions;

import app.controller.ThemeManager;
import app.game.view.BookScreen;
import app.ui.Note;
import app.ui.list.Callback;
import app.ui.list.TextInputScreen;

final class RenameProfileAction implements Callback {
	private ItemLoader menu;
	private final Note profile;
	private final TextInputScreen input;
	private final BookScreen display;
	private final Callback onDone;

	RenameProfileAction(ItemLoader menu, Note profile, TextInputScreen input, BookScreen display, Callback onDone) {
		this.menu = menu;
		this.profile = profile;
		this.input = input;
		this.display = display;
		this.onDone = onDone;
	}

	public void run() {
		profile.displayName = input.getInputText();
		ThemeManager.instance.saveTheme(profile);
		display.replaceChapter(ItemLoader.profileMenu(menu, display, onDone, profile));
	}
}
