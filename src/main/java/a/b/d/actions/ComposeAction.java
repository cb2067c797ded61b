/*
 * Callback that builds a BookActionsMenu for the captured screen, book record and follow-up, and
 * opens it as a chapter.
 */
package a.b.d.actions;

import app.account.BookRecord;
import app.game.view.BookScreen;
import app.ui.list.Callback;

final class ComposeAction implements Callback {
	private final BookScreen context;

	private final BookRecord model;
	private final Callback next;

	ComposeAction(BookScreen context, BookRecord model, Callback next) {
		this.context = context;
		this.model = model;
		this.next = next;
	}

	public final void run() {
		// A new builder instance is created on each run, so builder instances are not reused
		// between runs.
		context.openChapter(new BookActionsMenu().buildMenu(context, model, next));
	}
}
