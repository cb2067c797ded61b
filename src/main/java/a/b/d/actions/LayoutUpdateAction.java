/*
 * Callback that rebuilds the whole settings list through owner.buildSettings and shows it with
 * popChapter.
 */
package a.b.d.actions;

import app.game.view.BookScreen;
import app.ui.list.Callback;

final class LayoutUpdateAction implements Callback {
	private SettingsMenuBuilder owner;

	private final BookScreen context;
	private final Callback next;

	LayoutUpdateAction(SettingsMenuBuilder owner, BookScreen context, Callback next) {
		this.owner = owner;
		this.context = context;
		this.next = next;
	}

	public final void run() {
		// SettingsMenuBuilder passes this action as the follow-up to each selector save, so the
		// rebuilt list shows the saved values.
		context.popChapter(owner.buildSettings(context, next));
	}
}
