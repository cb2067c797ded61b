package a.b.d.actions;

import app.game.view.BookScreen;
import app.ui.list.Callback;

/**
 * Rebuilds the settings menu from its factory and hands it to the screen's popChapter.
 * SettingsMenuFactory gives this action to its submenus as their callback.
 */
final class RebuildMenuAction implements Callback {

	private SettingsMenuFactory factory;
	private final BookScreen screen;
	private final Callback callback;
	
	RebuildMenuAction(final SettingsMenuFactory factory,final BookScreen screen,final Callback callback) {
		this.factory = factory;
		this.screen = screen;
		this.callback = callback;
	}

	public final void run() {
		screen.popChapter(factory.createMenu(screen, callback));
	}

}
