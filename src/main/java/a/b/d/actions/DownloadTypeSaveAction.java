/*
 * Callback that stores the selected download type in the shared profile, saves the settings, and
 * then runs the follow-up.
 */
package a.b.d.actions;

import app.controller.AppContext;
import app.ui.list.Callback;
import app.ui.list.OptionSelector;

final class DownloadTypeSaveAction implements Callback {
	private SettingsMenuBuilder owner;

	private final OptionSelector source;
	private final Callback next;

	DownloadTypeSaveAction(SettingsMenuBuilder owner, OptionSelector source, Callback next) {
		this.owner = owner;
		this.source = source;
		this.next = next;
	}

	public final void run() {
		// The cast relies on the selector holding Integer values. SettingsMenuBuilder adds 0 for
		// FB2 and 1 for EPUB.
		AppContext.instance.getProfile().downloadType = (Integer) source.getFirstSelected();
		SettingsMenuBuilder.saveSettings(owner);
		// Runs only after the save, so the follow-up sees the persisted value.
		next.run();
	}
}
