/*
 * Profile menu row "activate": makes the profile the active one, then runs the callback (the
 * refreshed profile list).
 */
package a.b.d.actions;

import app.controller.ThemeManager;
import app.ui.Note;
import app.ui.list.Callback;

final class ActivateProfileAction implements Callback {
	private final Note profile;
	private final Callback callback;

	ActivateProfileAction(Note aProfile, Callback aCallback) {
		profile = aProfile;
		callback = aCallback;
	}

	public final void run() {
		ThemeManager.instance.activateTheme(profile);
		callback.run();
	}
}
