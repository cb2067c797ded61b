/*
 * Copies one theme under the name typed into its list row, then runs the completion callback and
 * asks the display to exit.
 */
package a.b.d.actions;

import app.controller.ThemeManager;
import app.game.view.BookScreen;
import app.ui.Note;
import app.ui.list.Callback;
import app.ui.list.TextInputScreen;

final class CopyProfileAction implements Callback {
	private final Note profile;
	private final TextInputScreen item;
	private final Callback onDone;
	private final BookScreen display;

	CopyProfileAction(Note profile, TextInputScreen item, Callback onDone, BookScreen display) {
		this.profile = profile;
		this.item = item;
		this.onDone = onDone;
		this.display = display;
	}

	public void run() {
		// The row's text starts as the theme's own name, so an unedited row copies under that same
		// name.
		ThemeManager.instance.copyTheme(profile, item.getInputText());
		onDone.run();
		display.handleExit();
	}
}
