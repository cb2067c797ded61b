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
		final ItemSource builder = new ItemSource();
		display.showDialog(builder.createDialog(new SaveProfileStep(profile, builder),
				onDone, display, profile.value));
	}
}
