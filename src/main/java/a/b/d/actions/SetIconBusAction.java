/*
 * Callback that sets the profile's avatar name to "bus", saves the profile through ThemeManager,
 * and only then runs the next callback.
 */
package a.b.d.actions;

import app.controller.ThemeManager;
import app.ui.Note;
import app.ui.list.Callback;

final class SetIconBusAction implements Callback {
	private final Note profile;
	private final Callback callback;
	SetIconBusAction(Note aProfile, Callback aCallback) {
		profile = aProfile;
		callback = aCallback;
	}

	public final void run() {
		profile.avatarName = "bus";
		ThemeManager.instance.saveTheme(profile);
		callback.run();
	}
}
