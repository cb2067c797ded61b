/*
 * Rebuilds the book's bookmarks list through `BookMenus.buildBookmarksMenu` and shows it with
 * `popChapter`.
 */
package a.b.d.actions;

import app.account.BookRecord;
import app.game.view.BookScreen;
import app.ui.list.Callback;

/**
 * Shows the bookmarks list of the book again.
 */
final class BookmarksAction implements Callback {
	private BookMenus owner;
	private final BookScreen context;
	private final BookRecord book;
	private final Callback parent;

	BookmarksAction(BookMenus owner, BookScreen screen, BookRecord book,
			Callback parent) {
		this.owner = owner;
		this.context = screen;
		this.book = book;
		this.parent = parent;
	}

	@Override
	public final void run() {
		// The list is rebuilt from `BookmarkStore` rather than reused, so it reflects the store's
		// current contents.
		context.popChapter(BookMenus.buildBookmarksMenu(
				owner, context, book, parent));
	}
}
