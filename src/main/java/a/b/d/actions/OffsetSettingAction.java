package a.b.d.actions;

import app.account.BookRecord;
import app.account.Bookmark;
import app.game.view.BookScreen;
import app.ui.list.Callback;

/**
 * Applies a reading offset derived from the book record and then navigates the book view.
 */
final class OffsetSettingAction implements Callback {
   /**
	 * Owning menu builder.
	 */
	private BookMenus host;

   /**
	 * Target book record.
	 */
	private final BookRecord model;

   /**
	 * Reader screen that performs navigation.
	 */
	private final BookScreen view;

   /**
	 * Callback handed on to the navigation.
	 */
	private final Callback next;

   /**
    * Attaches the resources used by this class.
    *
    * @param host builder that supplies shared UI helpers for the action
    * @param model book currently being manipulated
    * @param view reader screen used by the action
    * @param next callback handed on to the navigation
    */
   OffsetSettingAction(BookMenus host, BookRecord model, BookScreen view, Callback next) {
      this.host = host;
      this.model = model;
      this.view = view;
      this.next = next;
   }

   /**
    * Builds a bookmark 100 positions before the record's end value and opens the book at it.
    */
   public final void run() {
      Bookmark bookmark = new Bookmark();
      bookmark.pageIndex = (int)this.model.textEnd - 100;
      BookMenus.openBook(this.view, this.model, bookmark, this.next);
   }
}
