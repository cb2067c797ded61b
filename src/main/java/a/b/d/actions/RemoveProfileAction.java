/*
 * Callback that deletes the given profile through ThemeManager and only then runs the next
 * callback, so whatever that callback shows happens after the deletion.
 */
package a.b.d.actions;

import app.controller.ThemeManager;
import app.ui.Note;
import app.ui.list.Callback;

final class RemoveProfileAction implements Callback {
	private final Note profile;
	private final Callback callback;
	RemoveProfileAction(Note aProfile, Callback aCallback) {
		profile = aProfile;
		callback = aCallback;
	}

	public final void run() {
		ThemeManager.instance.deleteTheme(profile);
		callback.run();
	}
}
