/*
 * Stores the color currently selected in the shared ViewHost as the profile's background and saves
 * the profile; unlike the other commands it runs no completion callback.
 */
package a.b.d.actions;

import app.controller.ThemeManager;
import app.ui.Note;
import app.ui.list.Callback;

final class SaveProfileStep implements Callback {
	private final Note profile;
	private final ViewHost builder;

	SaveProfileStep(Note profile, ViewHost builder) {
		this.profile = profile;
		this.builder = builder;
	}

	public void run() {
		profile.backgroundColor = builder.getSelectedColor();
		ThemeManager.instance.saveTheme(profile);
	}
}
