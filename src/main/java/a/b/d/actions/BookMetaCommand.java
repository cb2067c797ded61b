/*
 * Opens a color menu seeded with the profile's background color; one ViewHost is shared with the
 * SaveProfileStep, so the step later reads the color chosen in that same menu.
 */
package a.b.d.actions;

import app.game.view.BookScreen;
import app.ui.Note;
import app.ui.list.Callback;

final class BookMetaCommand implements Callback {
	private final BookScreen display;
	private final Callback onDone;
	private final Note profile;

	BookMetaCommand(BookScreen display, Callback onDone, Note profile) {
		this.display = display;
		this.onDone = onDone;
		this.profile = profile;
	}

	public void run() {
		final ViewHost builder = new ViewHost();
		display.openChapter(builder.buildColorMenu(new SaveProfileStep(profile, builder),
				onDone, display, profile.backgroundColor));
	}
}
