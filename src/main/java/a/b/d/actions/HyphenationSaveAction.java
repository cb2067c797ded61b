/*
 * Checkbox listener that copies the checkbox state into the profile's hyphenation flag and saves
 * the settings.
 */
package a.b.d.actions;

import app.controller.AppContext;
import app.ui.list.CheckBoxItem;

final class HyphenationSaveAction implements app.ui.list.Callback {
	private SettingsMenuBuilder owner;

	private final CheckBoxItem source;

	HyphenationSaveAction(SettingsMenuBuilder owner, CheckBoxItem source) {
		this.owner = owner;
		this.source = source;
	}

	public final void run() {
		// Unlike the selector save actions, this one runs no follow-up, so the settings list is
		// not rebuilt.
		AppContext.instance.getProfile().hyphenation = source.isChecked();
		SettingsMenuBuilder.saveSettings(owner);
	}
}
