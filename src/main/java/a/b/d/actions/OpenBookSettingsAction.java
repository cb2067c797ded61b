/*
 * Callback that asks its ItemLoader to build the book settings menu again and passes the new list
 * to host.popChapter, so the theme rows show current data.
 */
package a.b.d.actions;

import app.game.view.BookScreen;
import app.ui.list.Callback;
import app.ui.list.ItemList;

final class OpenBookSettingsAction implements Callback {
	private ItemLoader owner;
	private final BookScreen host;
	
	private final Callback callback;

	OpenBookSettingsAction(ItemLoader aParent, BookScreen aHost,
			Callback aNext) {
		owner = aParent;
		host = aHost;
		callback = aNext;
	}
	
	public final void run() {
		ItemList xBookSettingsMenu = owner.bookSettingsMenu(host, callback);
		host.popChapter(xBookSettingsMenu);
	}
}
