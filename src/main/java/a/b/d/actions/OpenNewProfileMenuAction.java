/*
 * Callback that rebuilds the new-profile menu through the static ItemLoader.profilesMenu, passing
 * on the stored callback, and hands it to host.popChapter.
 */
package a.b.d.actions;

import app.game.view.BookScreen;
import app.ui.list.Callback;
import app.ui.list.ItemList;

final class OpenNewProfileMenuAction implements Callback {
	private ItemLoader owner;
	private final BookScreen host;
	
	private final Callback callback;

	OpenNewProfileMenuAction(ItemLoader aParent, BookScreen aHost,
			Callback aNext) {
		owner = aParent;
		host = aHost;
		callback = aNext;
	}
	
	public final void run() {
		ItemList xNewProfileMenu = ItemLoader.profilesMenu(owner, host, callback);
		host.popChapter(xNewProfileMenu);
	}
}
