/*
 * Callback that removes the captured Score from the shared NoteStore instance and then runs the
 * follow-up.
 */
package a.b.d.actions;

import app.account.Score;
import app.controller.NoteStore;
import app.ui.list.Callback;

final class ReleaseThenRunAction implements Callback {
	private final Score source;
	private final Callback next;

	ReleaseThenRunAction(Score source, Callback next) {
		this.source = source;
		this.next = next;
	}

	public final void run() {
		NoteStore.instance.removeNote(this.source);
		this.next.run();
	}
}
