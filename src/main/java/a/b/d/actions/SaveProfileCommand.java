/*
 * Creates a new theme named by the input row's text and saves it, then runs the completion
 * callback.
 */
package a.b.d.actions;

import app.controller.ThemeManager;
import app.ui.Note;
import app.ui.list.Callback;
import app.ui.list.TextInputScreen;

final class SaveProfileCommand implements Callback {
	private final TextInputScreen profileItem;
	private final Callback onDone;

	SaveProfileCommand(TextInputScreen profileItem, Callback onDone) {
		this.profileItem = profileItem;
		this.onDone = onDone;
	}

	public void run() {
		// Only displayName is set; every other field keeps the value a new Note starts with.
		final Note profile = new Note();
		profile.displayName = profileItem.getInputText();
		ThemeManager.instance.saveTheme(profile);

		onDone.run();
	}
}
