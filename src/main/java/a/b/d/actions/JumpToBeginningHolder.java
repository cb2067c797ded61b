/*
 * Callback that `buildBookMenu` creates once and hands to the content, bookmarks, quotes, jump,
 * encoding and community entries.
 */
package a.b.d.actions;

import app.account.BookRecord;
import app.game.view.BookScreen;
import app.ui.list.Callback;

/**
 * Rebuilds the book menu and shows it again.
 */
final class JumpToBeginningHolder implements Callback {
	private BookMenus owner;
	private final BookScreen context;
	private final Callback parent;
	private final BookRecord book;

	JumpToBeginningHolder(BookMenus owner, BookScreen screen, Callback parent,
			BookRecord book) {
		this.owner = owner;
		this.context = screen;
		this.parent = parent;
		this.book = book;
	}

	@Override
	public final void run() {
		// Rebuilding re-evaluates which entries appear; for example, the bookmarks entry is left
		// out once the store holds no bookmarks for the book.
		context.popChapter(owner.buildBookMenu(context, parent, book));
	}
}
