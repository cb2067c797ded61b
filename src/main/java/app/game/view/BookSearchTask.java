package app.game.view;

import app.account.BookRecord;
import app.controller.TextSearcher;
import app.ui.list.ValueSource;

/**
 * Searches a book for a lowercase phrase while the canvas shows its loading spinner; the value is
 * the OffsetIndex of the hits, or null when the book could not be read.
 */
final class BookSearchTask implements ValueSource {

    private final BookRecord book;
    private final char[] pattern;

    BookSearchTask(BookRecord book, char[] pattern) {
        this.book = book;
        this.pattern = pattern;
    }

    public final Object getValue() {
        try {
            return new TextSearcher().search(book, pattern);
        } catch (Exception e) {
            return null;
        }
    }
}
