/*
 * Callback that sets a book record's encoding from the selector, adds the record through the
 * library manager, and then runs the follow-up.
 */
package a.b.d.actions;

import app.controller.LibraryManager;
import app.account.BookRecord;
import app.ui.list.Callback;
import app.ui.list.OptionSelector;

final class SetStringAction implements Callback {
	private final BookRecord model;
	private final OptionSelector source;
	private final Callback next;

	SetStringAction(BookRecord model, OptionSelector source, Callback next) {
		this.model = model;
		this.source = source;
		this.next = next;
	}

	public final void run() {
		// The cast relies on the selector holding String values.
		this.model.setEncoding((String)this.source.getFirstSelected());
		// The record is stored after its encoding changes, so the stored copy carries the new
		// encoding.
		LibraryManager.addBookStatic(this.model);
		this.next.run();
	}
}
