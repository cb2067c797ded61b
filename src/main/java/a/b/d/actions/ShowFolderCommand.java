/*
 * Asks the FileBrowserMenus owner for a fresh folder menu and hands it to display.popChapter,
 * passing along the same display and completion callback.
 */
package a.b.d.actions;

import app.game.view.BookScreen;
import app.ui.list.Callback;

final class ShowFolderCommand implements Callback {
	private FileBrowserMenus owner;

	private final BookScreen display;
	private final Callback onDone;

	ShowFolderCommand(FileBrowserMenus factory, BookScreen display, Callback onDone) {
		this.owner = factory;
		this.display = display;
		this.onDone = onDone;
	}

	public void run() {
		display.popChapter(owner.buildFolderMenu(display, onDone));
	}
}
