/*
 * Tests the library screens end to end on the emulated MIDlet. Before every test the library is
 * cleared and refilled with three books, and then the screen is driven by toolbar taps, row taps,
 * dialog answers and the back soft key. Each test then checks the menu text and the stores behind
 * it: LibraryManager, BookmarkStore, NoteStore and Storage, plus the book files under root1. add
 * waits for the TaskQueue parse and save of each book before the next step runs. readAndLeave and
 * leaveReader wait for a new ItemList, so assertions always read the rebuilt chapter and never the
 * one shown before reading.
 */
package a.b.d.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static support.Emulator.chapter;
import static support.Emulator.subtitle;
import static support.Emulator.tap;
import static support.Emulator.tapRow;
import static support.Emulator.titles;
import static support.Emulator.waitForChapter;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import app.account.BookRecord;
import app.account.Score;
import app.controller.BookmarkStore;
import app.controller.LibraryManager;
import app.controller.NoteStore;
import app.controller.Storage;
import app.controller.TaskQueue;
import app.game.view.MapController;
import app.ui.list.ItemList;
import i18n.Strings;
import support.Books;
import support.Emulator;

/**
 * The library's jobs driven through the running MIDlet: the toolbar's library button, taps on the
 * rows, the dialogs' buttons and the reader's back key, on books made here and added as the file
 * browser adds them.
 */
public class LibraryJobsTest {

    /**
     * Records made by threeBooks and replaced before each test. Tests find rows by their title and
     * stored data by their key and sourcePath.
     */
    private static BookRecord alpha;
    private static BookRecord beta;
    private static BookRecord notes;

    @BeforeClass
    public static void start() throws Exception {
        // The emulated device is started once for the whole class, so every test runs on the same
        // MIDlet and relies on threeBooks to undo what the previous test changed.
        Emulator.start();
    }

    /** An empty library holding three fresh books (two FB2 of one author, one text), at its root. */
    @Before
    public void threeBooks() throws Exception {
        // Clearing first keeps the counts exact: the menu test expects exactly three books, so
        // books left over from an earlier test would break it.
        LibraryManager.instance.clear();
        // Both FB2 books come from the one support.Books template with only the genre changed.
        // That gives one shared author with two books, but two different genres.
        alpha = add("alpha.fb2", fb2("Alpha Tale", "sf_fantasy"));
        beta = add("beta.fb2", fb2("Beta Story", "det_classic"));
        StringBuffer text = new StringBuffer();
        // The text book gets eighty numbered lines as its body. Its .txt file is what the
        // type-group test later finds under TXT.
        for (int i = 0; i < 80; i++) {
            text.append("Plain text line ").append(i).append(" of the notes.\n");
        }
        notes = add("notes.txt", text.toString());
        tap(26, 300); // toolbar: library
        // The chapter title shows up before the list is filled, so the wait also requires the
        // all-books subtitle to start with "3 ". Otherwise a stale count could be asserted.
        waitForChapter(Strings.get("library"));
        Emulator.waitFor("the rebuilt library", () -> subtitle(Strings.get("allBooks")).startsWith("3 "));
    }

    /** The FB2 book of support.Books, of that genre, forty lines longer in each chapter. */
    public static String fb2(String title, String genre) throws Exception {
        // replace acts on every "</section>", so each chapter gets these forty paragraphs. The
        // padding gives the percentage checks room: above 40 for Chapter Two and above 90 at the
        // end.
        StringBuffer lines = new StringBuffer();
        for (int i = 0; i < 40; i++) {
            lines.append("<p>Line ").append(i).append(", some words.</p>");
        }
        // The genre is swapped by exact text. This relies on the template holding
        // "<genre>sf</genre>" so that the two books really get different genres.
        return Books.fb2(title).replace("<genre>sf</genre>", "<genre>" + genre + "</genre>")
                .replace("</section>", lines + "</section>");
    }

    /**
     * Writes the file under root1/lib and adds it as FileListLoader does; waits for its parse and
     * the save after it.
     */
    public static BookRecord add(String name, String content) throws Exception {
        // The file is written as UTF-8 under the emulator's root1/lib, which is the same place the
        // file URL in sourcePath points to.
        Books.put("lib/" + name, Books.utf8(content));
        final BookRecord record = new BookRecord();
        // Mode 0 means not yet parsed. The wait below treats the switch to mode 1 as the end of
        // the parse, and one test sets mode 0 again to get the not-ready dialog.
        record.setMode(0);
        // The file name only stands in as the title until the parse. Tests read record.title after
        // the wait, so they use whatever title the parse left.
        record.title = name;
        record.sourcePath = "file:///root1/lib/" + name;
        LibraryManager.instance.addBook(record);
        TaskQueue.instance.enqueue(record);
        // TaskQueue's private running flag is read by reflection. Mode 1 can appear while the
        // queue is still saving, and waiting on both keeps the next add or test from overlapping
        // that save.
        final Field running = TaskQueue.class.getDeclaredField("running");
        running.setAccessible(true);
        Emulator.waitFor("the parse of " + name, () -> record.getMode() == 1 && !running.getBoolean(TaskQueue.instance));
        return record;
    }

    /** Opens the reader with the row, then leaves it with the back soft key; the chapter then. */
    static void readAndLeave(String row, String comeBackTo) throws Exception {
        // The list on screen is kept before the tap, so that leaveReader can tell the rebuilt
        // chapter apart from the old one with the same title.
        ItemList before = chapter();
        tapRow(row);
        waitForReader();
        leaveReader(before, comeBackTo);
    }

    /** The back soft key, then the chapter rebuilt in place of the one shown before reading. */
    static void leaveReader(final ItemList before, String comeBackTo) throws Exception {
        Emulator.key(-7);
        waitForChapter(comeBackTo);
        // Waiting on the title alone could match the old list that is still showing. Requiring a
        // different ItemList instance proves the chapter was built again after reading, with fresh
        // subtitles.
        Emulator.waitFor("the rebuilt " + comeBackTo, () -> chapter() != before);
    }

    /** Waits for the reader's first page. */
    static void waitForReader() throws Exception {
        // A MapController on screen is not enough on its own. A focus index of -1 means no page is
        // laid out yet, so the wait also needs a focused item before back is pressed or positions
        // are read.
        Emulator.waitFor("the reader", () -> Emulator.screen() instanceof MapController
                && ((MapController) Emulator.screen()).getView().getFocusIndex() != -1);
    }

    /**
     * Returns the size of the screen's private history Vector, read by reflection. Tests compare
     * it before and after opening and deleting an item to show the navigation depth ends where it
     * began.
     */
    static int history() throws Exception {
        return ((Vector) Emulator.field(Emulator.screen(), "history")).size();
    }

    /**
     * Goes from the library root to all books and then to the book's own menu, which is titled
     * with the book's title. It expects the library root to be showing, as threeBooks leaves it.
     */
    static void openBookMenu(BookRecord book) throws Exception {
        tapRow(Strings.get("allBooks"));
        waitForChapter(Strings.get("allBooks"));
        tapRow(book.title);
        waitForChapter(book.title);
    }

    @Test
    public void libraryMenuCountsBooksAuthorsGenresAndGroups() throws Exception {
        // The expected counts follow from threeBooks: three books, one shared author and two FB2
        // genres. No book has been read yet, so the last-open row must be missing.
        assertEquals("3 " + Strings.get("books"), subtitle(Strings.get("allBooks")));
        assertEquals("1 " + Strings.get("author"), subtitle(Strings.get("allAuthors")));
        assertEquals("2 " + Strings.get("genres"), subtitle(Strings.get("allGenres")));
        assertEquals("3 " + Strings.get("groups"), subtitle(Strings.get("allGroups")));
        assertFalse(titles().contains(Strings.get("lastOpenBook")));
    }

    @Test
    public void allBooksListsEveryBookAndABookOpensItsMenu() throws Exception {
        openBookMenu(beta);
        // "Read" is the first row of a book's menu. After going back, the all-books list must
        // still hold all three books.
        assertEquals(Strings.get("read"), titles().get(0));
        assertTrue(titles().contains(Strings.get("deleteWithSource")));
        tap(210, 20); // back
        waitForChapter(Strings.get("allBooks"));
        assertEquals(3, chapter().getItemCount());
    }

    @Test
    public void authorsListTheirBooks() throws Exception {
        tapRow(Strings.get("allAuthors"));
        waitForChapter(Strings.get("authors"));
        // Ivan Petrov is the author both FB2 books get from the template. Tapping him lists his
        // books under the all-books title.
        assertEquals("2 " + Strings.get("books"), subtitle("Ivan Petrov"));
        tapRow("Ivan Petrov");
        waitForChapter(Strings.get("allBooks"));
        assertTrue(titles().contains("Alpha Tale") && titles().contains("Beta Story"));
    }

    @Test
    public void genresListTheirBooks() throws Exception {
        tapRow(Strings.get("allGenres"));
        waitForChapter(Strings.get("allGenres"));
        assertEquals(2, chapter().getItemCount());
        // Whichever genre comes first holds one book, because each FB2 book got its own genre.
        String genre = (String) titles().get(0);
        assertEquals("1 " + Strings.get("book"), subtitle(genre));
        tapRow(genre);
        waitForChapter(Strings.get("allBooks"));
        assertEquals(1, chapter().getItemCount());
    }

    @Test
    public void groupsSortTheBooksByRecentTypeAndProgress() throws Exception {
        tapRow(Strings.get("allGroups"));
        waitForChapter(Strings.get("allGroups"));
        tapRow(Strings.get("bookTypes"));
        waitForChapter(Strings.get("bookTypes"));
        // The type groups split the books two FB2 to one TXT, and the TXT group holds only notes.
        // Two back taps return to the groups list, where the recent group counts all three books
        // as today's because they were just added.
        assertEquals("2 " + Strings.get("books"), subtitle("FB2"));
        assertEquals("1 " + Strings.get("book"), subtitle("TXT"));
        tapRow("TXT");
        waitForChapter(Strings.get("allBooks"));
        assertEquals(1, chapter().getItemCount());
        assertEquals(notes.title, titles().get(0));
        tap(210, 20);
        waitForChapter(Strings.get("bookTypes"));
        tap(210, 20);
        waitForChapter(Strings.get("allGroups"));
        tapRow(Strings.get("mostRecentBooks"));
        waitForChapter(Strings.get("mostRecentBooks"));
        assertEquals("3 " + Strings.get("books"), subtitle(Strings.get("today")));
    }

    @Test
    public void aBookNotReadyOrWithoutItsFileShowsADialog() throws Exception {
        // Setting mode 0 makes beta look unparsed, and deleting notes' file makes its source
        // missing. Each tap then raises a dialog that is answered with yes.
        beta.setMode(0);
        new File(Emulator.root1, "lib/notes.txt").delete();
        tapRow(Strings.get("allBooks"));
        waitForChapter(Strings.get("allBooks"));
        tapRow(beta.title);
        Emulator.answer(true);
        waitForChapter(Strings.get("allBooks"));
        // Beta is restored to mode 1 before the second part, so only the missing-file path is
        // checked next.
        beta.setMode(1);

        tapRow(notes.title);
        Emulator.answer(true); // remove it from the library
        waitForChapter(Strings.get("allBooks"));
        assertEquals(2, chapter().getItemCount());
        // Answering yes on the missing-file dialog removes the record: the list drops to two rows
        // and the lookup by path finds nothing.
        assertNull(LibraryManager.instance.findBookByPath(notes.sourcePath));
    }

    @Test
    public void readHandsTheBookToTheReaderAndContinueLastBookReopensIt() throws Exception {
        openBookMenu(alpha);
        // Reading stores a position for alpha. Back at the library root, the last-open row now
        // appears with alpha's title and leads straight to alpha's menu.
        readAndLeave(Strings.get("read"), alpha.title);
        assertNotNull(BookmarkStore.instance.findPosition(alpha));
        tap(26, 300);
        waitForChapter(Strings.get("library"));
        assertEquals(alpha.title, subtitle(Strings.get("lastOpenBook")));
        tapRow(Strings.get("lastOpenBook"));
        waitForChapter(alpha.title);
    }

    @Test
    public void contentsOpenTheReaderAtAChapter() throws Exception {
        openBookMenu(alpha);
        tapRow(Strings.get("content"));
        // The contents chapter is titled as the content string, " - " and the book title.
        String contents = Strings.get("content") + " - " + alpha.title;
        waitForChapter(contents);
        readAndLeave("Chapter Two", contents);
        // Opening at Chapter Two must store progress above 40. The padded chapter before it is
        // what makes this possible.
        assertTrue(BookmarkStore.instance.findPosition(alpha).progress > 40);
    }

    @Test
    public void bookmarksOpenAndDelete() throws Exception {
        openBookMenu(alpha);
        ItemList before = chapter();
        tapRow(Strings.get("read"));
        waitForReader();
        Emulator.onEvents(() -> ((MapController) Emulator.screen()).addBookmark()); // the strip's bookmark button
        // The bookmark is stored at once, while the reader is still open.
        assertEquals(1, BookmarkStore.instance.getBookmarks(alpha).size());
        leaveReader(before, alpha.title);
        tapRow(Strings.get("bookmarks"));
        String bookmarks = Strings.get("bookmarks") + " - " + alpha.title;
        waitForChapter(bookmarks);
        // The depth is taken at the bookmarks list. Opening the bookmark, reading from it and
        // deleting it must bring history back to this depth rather than stacking entries.
        int depth = history();
        tapRow(Strings.get("bookmark") + " 1");
        waitForChapter(Strings.get("bookmark"));
        // "openInBook" opens the reader at the bookmark, and back returns to the single bookmark's
        // own chapter.
        readAndLeave(Strings.get("openInBook"), Strings.get("bookmark"));
        tapRow(Strings.get("delete"));
        waitForChapter(bookmarks);
        assertEquals(0, chapter().getItemCount());
        assertEquals(0, BookmarkStore.instance.getBookmarks(alpha).size());
        assertEquals(depth, history());
    }

    @Test
    public void quotesOpenAndDelete() throws Exception {
        // Three quotes at offsets 300, 600 and 900 are tied to alpha through its key. Each row
        // shows the quote text as its subtitle, so row "quote 2" must read "quote text 2".
        for (int i = 1; i <= 3; i++) {
            Score quote = new Score();
            quote.offset = i * 300;
            quote.text = "quote text " + i;
            quote.bookKey = alpha.getKey();
            NoteStore.instance.add(quote);
        }
        openBookMenu(alpha);
        tapRow(Strings.get("quotes"));
        String quotes = Strings.get("quotes") + " - " + alpha.title;
        waitForChapter(quotes);
        int depth = history();
        assertEquals("quote text 2", subtitle(Strings.get("quote") + " 2"));
        assertEquals(3, chapter().getItemCount());
        tapRow(Strings.get("quote") + " 2");
        waitForChapter(Strings.get("quote"));
        readAndLeave(Strings.get("openInBook"), Strings.get("quote"));
        // Deleting quote 2 leaves two rows and two stored notes, with history back at the depth
        // taken earlier.
        tapRow(Strings.get("delete"));
        waitForChapter(quotes);
        assertEquals(2, chapter().getItemCount());
        assertEquals(2, NoteStore.instance.getNotesForBook(alpha).size());
        assertEquals(depth, history());
    }

    @Test
    public void jumpToBeginningEndAndPercent() throws Exception {
        openBookMenu(alpha);
        tapRow(Strings.get("jumpTo"));
        waitForChapter(Strings.get("jumpTo"));
        // "end" must store progress above 90 and the beginning below 5.
        readAndLeave(Strings.get("end"), Strings.get("jumpTo"));
        assertTrue(BookmarkStore.instance.findPosition(alpha).progress > 90);
        readAndLeave(Strings.get("begining"), Strings.get("jumpTo"));
        assertTrue(BookmarkStore.instance.findPosition(alpha).progress < 5);

        ItemList before = chapter();
        // Typing 50 into the percent box opens the reader directly without a row tap, so the
        // reader wait and leaveReader are called on their own instead of readAndLeave.
        Emulator.type(Strings.get("toPercent"), "50");
        waitForReader();
        leaveReader(before, Strings.get("jumpTo"));
        double progress = BookmarkStore.instance.findPosition(alpha).progress;
        assertTrue("" + progress, progress > 40 && progress < 60);
    }

    @Test
    public void bookEncodingIsSavedWithTheBook() throws Exception {
        openBookMenu(notes);
        tapRow(Strings.get("bookEncoding"));
        waitForChapter(Strings.get("bookEncoding"));
        // The old encoding is kept to prove that the stored value changed. The record is reloaded
        // from Storage by its key instead of trusting the object in memory.
        String before = notes.getEncoding();
        tapRow("KOI8-R");
        waitForChapter(notes.title);
        assertEquals("KOI8-R", subtitle(Strings.get("bookEncoding")));
        BookRecord saved = (BookRecord) Storage.loadObject(notes.getKey(), new BookRecord());
        assertEquals(notes.getEncoding(), saved.getEncoding());
        assertFalse(before.equals(saved.getEncoding()));
    }

    @Test
    public void bookInfoShowsADialog() throws Exception {
        openBookMenu(beta);
        tapRow(Strings.get("bookInfo"));
        Emulator.answer(true); // OK
        // OK on the info dialog returns to beta's own menu.
        waitForChapter(beta.title);
    }

    @Test
    public void deleteKeepsTheFileAndDeleteWithSourceRemovesIt() throws Exception {
        openBookMenu(beta);
        tapRow(Strings.get("delete"));
        Emulator.answer(true);
        waitForChapter(Strings.get("allBooks"));
        assertFalse(titles().contains(beta.title));
        // Plain delete removes the record but leaves lib/beta.fb2 on disk.
        assertTrue(new File(Emulator.root1, "lib/beta.fb2").exists());

        // The all-books list is still open after the first delete, so notes is tapped directly.
        // deleteWithSource then also deletes lib/notes.txt, leaving alpha alone in the list.
        tapRow(notes.title);
        waitForChapter(notes.title);
        tapRow(Strings.get("deleteWithSource"));
        Emulator.answer(true);
        waitForChapter(Strings.get("allBooks"));
        assertEquals(1, chapter().getItemCount());
        assertEquals(alpha.title, titles().get(0));
        assertFalse(new File(Emulator.root1, "lib/notes.txt").exists());
    }

    @Test
    public void clearLibraryAsksFirst() throws Exception {
        tapRow(Strings.get("clearLibrary"));
        // Answering no must keep all three books. Answering yes afterwards empties both the
        // manager and the stored records, yet leaves the book files on disk.
        Emulator.answer(false);
        waitForChapter(Strings.get("library"));
        assertEquals(3, LibraryManager.instance.getBooks().size());

        tapRow(Strings.get("clearLibrary"));
        Emulator.answer(true);
        waitForChapter(Strings.get("library"));
        assertEquals("0 " + Strings.get("books"), subtitle(Strings.get("allBooks")));
        assertEquals(0, Storage.loadAll(new BookRecord()).size());
        assertTrue(new File(Emulator.root1, "lib/alpha.fb2").exists());
    }
}
