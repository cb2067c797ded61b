/*
 * Opens the menu for one chosen bookmark, built by `BookMenus.buildBookmarkMenu` from the book,
 * the bookmark and the callback stored at construction.
 */
package a.b.d.actions;

import app.account.BookRecord;
import app.account.Bookmark;
import app.game.view.BookScreen;
import app.ui.list.Callback;

/**
 * Shows menu when bookmark is selected.
 */
final class BookmarkAction implements Callback {
	private BookMenus owner;
	private final BookScreen context;
	private final BookRecord book;
	private final Callback parent;
	private final Bookmark bookmark;

	BookmarkAction(BookMenus owner, BookScreen screen, BookRecord book,
			Callback parent, Bookmark bookmark) {
		this.owner = owner;
		this.context = screen;
		this.book = book;
		this.parent = parent;
		this.bookmark = bookmark;
	}

	@Override
	public final void run() {
		// Pushed with `openChapter`. `parent` becomes the new menu's action listener; from the
		// bookmarks list that is a `BookmarksAction`.
		context.openChapter(BookMenus.buildBookmarkMenu(
				owner, context, book, parent, bookmark));
	}
}
