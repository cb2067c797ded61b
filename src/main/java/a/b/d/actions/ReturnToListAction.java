/*
 * Goes back to a list of the online catalogue by popping the current chapter and showing that
 * same list again: the catalogue menu, a list of books or a book's menu.
 */
package a.b.d.actions;

import app.game.view.BookScreen;
import app.ui.list.Callback;
import app.ui.list.ItemList;

final class ReturnToListAction implements Callback {
	private final BookScreen screen;
	private final ItemList list;

	ReturnToListAction(BookScreen screen, ItemList list) {
		this.screen = screen;
		this.list = list;
	}

	public final void run() {
		screen.popChapter(list);
	}
}
