/*
 * Rebuilds the jump-to menu through `BookMenus.buildJumpMenu`, keeping the same owner, screen,
 * book and parent callback.
 */
package a.b.d.actions;

import app.account.BookRecord;
import app.game.view.BookScreen;
import app.ui.list.Callback;

/**
 * Shows the JUMP menu again.
 */
final class JumpAction implements Callback {
	private BookMenus owner;
	private final BookScreen context;
	private final BookRecord book;
	private final Callback parent;

	JumpAction(BookMenus owner, BookScreen screen, BookRecord book,
			Callback parent) {
		this.owner = owner;
		this.context = screen;
		this.book = book;
		this.parent = parent;
	}

	@Override
	public final void run() {
		// Uses `replaceChapter`, not the `popChapter` used by the list-rebuilding actions, so the
		// rebuilt jump menu goes through a different screen call.
		context.replaceChapter(BookMenus.buildJumpMenu(
				owner, context, book, parent));
	}
}
