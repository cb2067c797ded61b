package a.b.d.actions;

import app.controller.ThemeManager;
import app.ui.Note;
import app.ui.list.Callback;

final class SaveProfileStep implements Callback {
	private final Note profile;
	private final ItemSource builder;

	SaveProfileStep(Note profile, ItemSource builder) {
		this.profile = profile;
		this.builder = builder;
	}

	public void run() {
		profile.value = builder.getValue();
		ThemeManager.instance.saveTheme(profile);
	}
}
