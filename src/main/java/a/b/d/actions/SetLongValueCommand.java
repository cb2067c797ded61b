/*
 * Stores the selected light duration in the profile, saves it, and rebuilds the light control menu
 * through display.popChapter.
 */
package a.b.d.actions;

import app.controller.ThemeManager;
import app.game.view.BookScreen;
import app.ui.Note;
import app.ui.list.Callback;
import app.ui.list.OptionSelector;
import unnamed.Foliant;

final class SetLongValueCommand implements Callback {
	private ItemLoader menu;
	private final OptionSelector input;
	private final Note profile;
	private final BookScreen display;
	private final Callback onDone;

	SetLongValueCommand(ItemLoader menu, OptionSelector input, Note profile, BookScreen display, Callback onDone) {
		this.menu = menu;
		this.input = input;
		this.profile = profile;
		this.display = display;
		this.onDone = onDone;
	}

	public void run() {
		final int position = ((Integer) input.getFirstSelected()).intValue();
		// The profile keeps the raw selection, not the scaled value passed to the backlight.
		profile.lightDuration = position;
		ThemeManager.instance.saveTheme(profile);
		if (profile.enabled) {
			// The long literal makes the multiplication run in long, so a selection of 5 gives
			// 300000 with no int overflow; this is skipped while the profile is disabled.
			Foliant.backlight.setDuration(position * 60000L);
		}

		display.popChapter(ItemLoader.lightControlMenu(menu, display, onDone, profile));
	}
}
