/*
 * Opens a file browser that accepts only ".fbf" files. It configures a fresh FileBrowserMenus,
 * builds its folder menu and opens it as a chapter.
 */
package a.b.d.actions;

import app.game.view.BookScreen;
import app.ui.BookState;
import app.ui.list.Callback;
import app.ui.list.ItemList;
import java.util.Vector;

final class OpenFileSettingsAction implements Callback {

	private final BookScreen screen;
	private final Callback callback;
	private final BookState setting;
	
	OpenFileSettingsAction(final BookScreen screen, final Callback callback,
			final BookState setting) {
		this.screen = screen;
		this.callback = callback;
		this.setting = setting;
	}
	
	public final void run() {
		final FileBrowserMenus settings = new FileBrowserMenus();
		// The add item is hidden, files are listed as well as folders, and the extension filter
		// holds only ".fbf".
		settings.setAddItemVisible(false);
		settings.setShowFiles(true);
		final Vector extensions = new Vector();
		extensions.addElement(".fbf");
		settings.setExtensions(extensions);
		// Picking a file is handled by SendResultAction, which receives the book state and the
		// outer callback.
		settings.setFileHandler(new SendResultAction(setting, callback));
		final ItemList menu = settings.buildFolderMenu(screen, callback);
		screen.openChapter(menu);
	}

}
