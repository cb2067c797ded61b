package a.b.d.actions;

import app.account.BookRecord;
import app.account.Bookmark;
import app.game.view.BookScreen;
import app.ui.list.Callback;
import app.ui.list.TextInputScreen;

/**
 * Parses a percentage string and translates it into a reader position.
 */
final class ClampedPercentAction implements Callback {
   /**
	 * Owning menu builder.
	 */
	private BookMenus host;

   /**
	 * Source input dialog.
	 */
	private final TextInputScreen source;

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
    * @param source text entry field containing the percentage value
    * @param model book currently being manipulated
    * @param view reader screen used by the action
    * @param next callback handed on to the navigation
    */
   ClampedPercentAction(BookMenus host, TextInputScreen source, BookRecord model, BookScreen view, Callback next) {
      this.host = host;
      this.source = source;
      this.model = model;
      this.view = view;
      this.next = next;
   }

   /**
    * Clamps the entered percentage to 0..100 and opens the book at the matching position.
    */
   public final void run() {
      Bookmark bookmark = new Bookmark();
      double percent = Double.parseDouble(this.source.getInputText());
      if (percent >= 100.0) {
         percent = 100.0;
      }

      if (percent < 0.0) {
         percent = 0.0;
      }

      bookmark.pageIndex = (int)(this.model.textStart + percent / 100.0 * (this.model.textEnd - 100L - this.model.textStart));
      BookMenus.openBook(this.view, this.model, bookmark, this.next);
   }
}
