/*
 * Callback that activates the note's theme through ThemeManager, closes the controller's popup
 * menu, then applies the same note as the profile.
 */
package app.reader.menu;

import app.controller.ThemeManager;
import app.game.view.MapController;
import app.ui.Note;
import app.ui.list.Callback;

final class ApplyNoteChangeAction implements Callback {

    private final MapController controller;
    private final Note note;

    ApplyNoteChangeAction(final Note note, final MapController ctrl) {
	this.note = note;
	controller = ctrl;
    }

    public final void run() {
	ThemeManager.instance.activateTheme(note);
	controller.closePopupMenu();
	controller.applyProfile(note);
    }
}
