/*
 * Builds and opens a list with one editable row per saved theme; choosing a row runs
 * CopyProfileAction, which copies that theme under the row's current text.
 */
package a.b.d.actions;

import app.controller.ThemeManager;
import app.game.view.BookScreen;
import app.ui.Note;
import app.ui.list.Callback;
import app.ui.list.ItemList;
import app.ui.list.TextInputScreen;
import i18n.Strings;
import java.util.Vector;

final class CopyProfileMenuCommand implements Callback {
	private ItemLoader currentMenu;
	private final BookScreen display;
	private final Callback onDone;

	CopyProfileMenuCommand(ItemLoader currentMenu, BookScreen display, Callback onDone) {
		this.currentMenu = currentMenu;
		this.display = display;
		this.onDone = onDone;
	}

	public void run() {
		final ItemList menu = new ItemList(display);
		menu.setActionListener(onDone);
		menu.setTitle(Strings.get("copyProfile"));

		// Elements are cast to Note, so the theme vector must hold only Note objects; an empty
		// vector still opens a list, just with no rows.
		final Vector profiles = ThemeManager.instance.getThemes();
		for (int i = 0; i < profiles.size(); i++) {
			final Note profile = (Note) profiles.elementAt(i);
			final TextInputScreen item = new TextInputScreen();
			item.setTitleText(profile.displayName);
			item.setInputText(profile.displayName);
			item.setIcon(profile.getAvatar());
			// Each action holds its own row, so it reads that row's edited text when chosen.
			item.setCallback(new CopyProfileAction(profile, item, onDone, display));
			menu.addItem(item);
		}

		display.openChapter(menu);
	}
}
