/*
 * Callback that builds the zip menu for a captured file entry through the static
 * FileBrowserMenus.buildZipMenuFor and shows it on the screen with popChapter.
 */
package a.b.d.actions;

import app.game.view.BookScreen;
import app.ui.FileEntry;
import app.ui.list.Callback;

final class ChainedDispatchAction implements Callback {
	private FileBrowserMenus owner;

	private final BookScreen context;
	private final Callback next;
	private final FileEntry source;

	ChainedDispatchAction(FileBrowserMenus owner, BookScreen context, Callback next, FileEntry source) {
		this.owner = owner;
		this.context = context;
		this.next = next;
		this.source = source;
	}

	public final void run() {
		// The menu is built only when the action runs, not when the action is created.
		context.popChapter(FileBrowserMenus.buildZipMenuFor(owner, context, next, source));
	}
}
