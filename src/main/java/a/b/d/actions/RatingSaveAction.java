/*
 * Submits a rating for a book through Haptics.instance, stores the value it returns as the book's
 * rate, saves the record through LibraryManager and then runs onDone.
 */
package a.b.d.actions;

import app.account.BookRecord;
import app.controller.Haptics;
import app.controller.LibraryManager;
import app.ui.list.Callback;

final class RatingSaveAction implements Callback
{
    private final BookRecord bookRecord;
    private final int rating;
    private final Callback onDone;

    RatingSaveAction(BookRecord bookRecord, int rating, Callback onDone)
    {
        this.bookRecord = bookRecord;
        this.rating = rating;
        this.onDone = onDone;
    }

    public final void run()
    {
        // The returned value, not the chosen number, becomes the stored rate.
        bookRecord.rate = Haptics.instance.rateBook(bookRecord.globalId, rating);
        LibraryManager.addBookStatic(bookRecord);
        // Runs after the save so a menu rebuilt by onDone reads the updated rate.
        onDone.run();
    }
}
