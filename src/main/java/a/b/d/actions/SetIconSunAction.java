/*
 * Callback that sets the profile's avatar name to "sun", saves the profile through ThemeManager,
 * and only then runs the next callback.
 */
package a.b.d.actions;

import app.controller.ThemeManager;
import app.ui.Note;
import app.ui.list.Callback;

final class SetIconSunAction implements Callback {
	private final Note profile;
	private final Callback callback;
	SetIconSunAction(Note aProfile, Callback aCallback) {
		profile = aProfile;
		callback = aCallback;
	}

	public final void run() {
		profile.avatarName = "sun";
		ThemeManager.instance.saveTheme(profile);
		callback.run();
	}
}
