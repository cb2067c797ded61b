/*
 * Applies the light level picked in a selector to the profile, saves it, and rebuilds the light
 * control menu through display.popChapter.
 */
package a.b.d.actions;

import app.game.view.BookScreen;
import app.ui.Note;
import app.ui.list.Callback;
import app.ui.list.OptionSelector;
import app.controller.ThemeManager;
import unnamed.Foliant;

final class SetIntValueCommand implements Callback {
	private ItemLoader menu;
	private final OptionSelector input;
	private final Note profile;
	private final BookScreen display;
	private final Callback onDone;

	SetIntValueCommand(ItemLoader menu, OptionSelector input, Note profile, BookScreen display, Callback onDone) {
		this.menu = menu;
		this.input = input;
		this.profile = profile;
		this.display = display;
		this.onDone = onDone;
	}

	public void run() {
		// The selected value must be an Integer, or the cast throws before anything is saved.
		final int level = ((Integer) input.getFirstSelected()).intValue();
		profile.lightIntensity = level;
		ThemeManager.instance.saveTheme(profile);
		// The level is stored either way, but the backlight is changed only while the profile is
		// enabled.
		if (profile.enabled) {
			Foliant.backlight.setBrightness(level);
		}

		display.popChapter(ItemLoader.lightControlMenu(menu, display, onDone, profile));
	}
}
