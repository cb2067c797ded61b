/*
 * The emulator is started once for the class, and the library manager is emptied before each test.
 * The helpers save book records straight to Storage, store progress marks and quotes in
 * BookmarkStore and NoteStore, and read the groupings back through their filters. The later tests
 * check removal, a full reload, repeated saveAll calls, decimal rounding and saves from several
 * threads at once.
 */
package app.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import a.b.d.actions.LibraryJobsTest;
import app.account.Account;
import app.account.BookRecord;
import app.account.Bookmark;
import app.account.Reference;
import app.account.Score;
import app.ui.TreeNode;
import app.ui2.CommonUtils;
import i18n.Strings;
import parser.SectionEntry;
import support.Books;
import support.Emulator;

/**
 * The rules under the library's jobs: grouping by recent, type and progress, removal of a book
 * with and without its file, and the records read back by a reload of the store.
 */
public class LibraryRulesTest {

    /**
     * Milliseconds in a day: 24 * 60 * 60 * 1000.
     */
    private static final long DAY = 86400000L;

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    @Before
    public void emptyLibrary() {
        // Without this, books left by earlier tests would show up in the groupings and counts.
        LibraryManager.instance.clear();
    }

    private static BookRecord record(String path, long addedDate) throws Exception {
        BookRecord book = new BookRecord();
        book.sourcePath = "file:///root1/" + path;
        book.title = path;
        book.addedDate = addedDate;
        Storage.saveObject(book);
        return book;
    }

    /**
     * A kind of 0 is the reading position that counts as progress; other kinds do not, as the
     * grouping test shows.
     */
    private static void mark(BookRecord book, int version, double progress) {
        Bookmark mark = new Bookmark();
        mark.bookKey = book.getKey();
        mark.kind = version;
        mark.progress = progress;
        BookmarkStore.instance.store(mark);
    }

    private static void quote(BookRecord book) {
        Score quote = new Score();
        quote.bookKey = book.getKey();
        quote.text = "a quote";
        NoteStore.instance.add(quote);
    }

    /** The sections of the group with that title, as "title=paths" strings. */
    private static Vector sections(String group, Vector books) {
        Vector groups = LibraryManager.instance.getGroupings();
        for (int i = 0; i < groups.size(); i++) {
            Reference reference = (Reference) groups.elementAt(i);
            if (reference.getCode().equals(group)) {
                Vector result = new Vector();
                // The grouping's target splits the given books into titled sections.
                Vector sections = reference.getTarget().filter(books);
                for (int j = 0; j < sections.size(); j++) {
                    SectionEntry section = (SectionEntry) sections.elementAt(j);
                    StringBuffer paths = new StringBuffer(section.getTitle()).append('=');
                    for (int k = 0; k < section.getItems().size(); k++) {
                        paths.append(((BookRecord) section.getItems().elementAt(k)).sourcePath.substring(14));
                    }
                    result.addElement(paths.toString());
                }
                return result;
            }
        }
        // Fails with the group's title when no grouping has that code.
        throw new AssertionError(group);
    }

    @Test
    public void groupsSplitBooksByAddedDateTypeAndReadingProgress() throws Exception {
        long now = System.currentTimeMillis();
        // Ages of 0, 3, 20 and 60 days fall into today, last 7 days, last 30 days and older, in
        // that order.
        BookRecord a = record("a.fb2", now);
        BookRecord b = record("b.txt", now - 3 * DAY);
        BookRecord c = record("c.epub", now - 20 * DAY);
        BookRecord d = record("d.fb2.gz", now - 60 * DAY);
        // A position at 100 counts as read, one at 50 as reading now.
        mark(a, 0, 100);
        mark(b, 0, 50);
        mark(c, 1, 50); // a bookmark of the reader's own is no progress
        // The books are given newest last, yet the sections list them from the newest group down.
        Vector books = new Vector();
        books.addElement(d);
        books.addElement(c);
        books.addElement(b);
        books.addElement(a);

        assertEquals("[" + Strings.get("today") + "=a.fb2, " + Strings.get("last7days") + "=b.txt, "
                + Strings.get("last30days") + "=c.epub, " + Strings.get("older") + "=d.fb2.gz]",
                sections(Strings.get("mostRecentBooks"), books).toString());
        // d.fb2.gz appears in no type section.
        assertEquals("[FB2=a.fb2, TXT=b.txt, EPUB=c.epub]", sections(Strings.get("bookTypes"), books).toString());
        Vector progress = sections(Strings.get("readingProgress"), books);
        assertEquals(Strings.get("readingNow") + "=b.txt", progress.elementAt(0));
        assertEquals(Strings.get("haveRead") + "=a.fb2", progress.elementAt(1));
        // c has only a kind 1 mark and d has none, so both are not read, joined here as
        // "c.epubd.fb2.gz".
        assertEquals(Strings.get("haveNotRead") + "=c.epubd.fb2.gz", progress.elementAt(2));
    }

    @Test
    public void removingABookTakesItsRecordsAndOnlyWithSourceItsFile() throws Exception {
        // Both books have the same author and genre, so the author has two entries before a
        // removal.
        BookRecord one = LibraryJobsTest.add("one.fb2", LibraryJobsTest.fb2("One", "sf_fantasy"));
        BookRecord two = LibraryJobsTest.add("two.fb2", LibraryJobsTest.fb2("Two", "sf_fantasy"));
        mark(one, 0, 10);
        mark(one, 1, 20);
        quote(one);
        LibraryManager.setCurrentBook(one);
        Account author = one.getAuthor(0);
        TreeNode genre = LibraryManager.instance.findGroupOfGenre("sf_fantasy");
        assertEquals(2, author.getEntries().size());

        // Passing false keeps the file but drops the book from the list, the author's entries, the
        // genre group and all its marks, quotes and current-book state, and deletes its stored
        // record.
        LibraryManager.instance.removeBook(one, false);
        assertTrue(new File(Emulator.root1, "lib/one.fb2").exists());
        assertFalse(LibraryManager.instance.getBooks().contains(one));
        assertEquals(1, author.getEntries().size());
        assertFalse(genre.getItems().contains(one));
        assertNull(BookmarkStore.instance.findPosition(one));
        assertEquals(0, BookmarkStore.instance.getBookmarks(one).size()
                + BookmarkStore.instance.getSections(one).size());
        assertEquals(0, NoteStore.instance.getNotesForBook(one).size());
        assertNull(LibraryManager.instance.findCurrentBook());
        // The one remaining record is two's.
        assertEquals(1, Storage.loadAll(new BookRecord()).size());

        // Passing true also deletes the file; once the author's last book is gone, the author is
        // gone from memory and from the store, and no bookmark records remain.
        LibraryManager.instance.removeBook(two, true);
        assertFalse(new File(Emulator.root1, "lib/two.fb2").exists());
        assertEquals(0, LibraryManager.instance.getAuthors().size());
        assertEquals(0, Storage.loadAll(new Account()).size());
        assertEquals(0, Storage.loadAll(new Bookmark()).size());
    }

    @Test
    public void aReloadReadsBackBooksAuthorsGenresMarksQuotesAndRequeuesUnparsedBooks() throws Exception {
        BookRecord one = LibraryJobsTest.add("first.fb2", LibraryJobsTest.fb2("First", "sf_fantasy"));
        BookRecord two = LibraryJobsTest.add("second.fb2", LibraryJobsTest.fb2("Second", "det_classic"));
        // Reading the description at the end shows that a book still reloads when its annotation's
        // record is gone.
        Storage.deleteObject(two.getAnnotations()); // its annotation's record can no longer be read
        mark(one, 0, 42);
        mark(one, 1, 30);
        quote(one);
        LibraryManager.setCurrentBook(one);
        // Mode 0 marks a book not yet parsed; it is added but never enqueued, so only the reload
        // can queue it.
        BookRecord unparsed = new BookRecord(); // added, but the program ended before its parse
        unparsed.setMode(0);
        unparsed.title = "third.fb2";
        unparsed.sourcePath = "file:///root1/lib/third.fb2";
        LibraryManager.instance.addBook(unparsed);
        // The file is written only now, before the reload that will parse it.
        Books.put("lib/third.fb2", Books.utf8(LibraryJobsTest.fb2("Third", "sf_fantasy")));

        LibraryManager.instance.reload();
        assertEquals(3, LibraryManager.instance.getBooks().size());
        BookRecord first = LibraryManager.instance.findCurrentBook();
        assertNotNull(first);
        assertEquals("First", first.title);
        assertEquals("Ivan Petrov", first.getAuthor(0).getDisplayName());
        assertTrue(LibraryManager.instance.findGroupOfGenre("sf_fantasy").getItems().contains(first));
        // sf_fantasy and det_classic are the two groups with books.
        assertEquals(2, GenreRegistry.getInstance().getNonEmptyGroups().size());
        assertEquals(42, BookmarkStore.instance.findPosition(first).progress, 0);
        assertEquals(1, BookmarkStore.instance.getBookmarks(first).size());
        // The sections come from the parse the add did, and they are read back by the reload.
        assertTrue(BookmarkStore.instance.getSections(first).size() > 0);
        assertEquals(1, NoteStore.instance.getNotesForBook(first).size());

        final BookRecord third = LibraryManager.instance.findBookByPath("file:///root1/lib/third.fb2");
        Emulator.waitFor("the parse of the book left unparsed", new Emulator.Condition() {
            public boolean holds() {
                return third.getMode() != 0;
            }
        });
        // On failure the message shows the search keys; mode 1 is the parsed state.
        assertEquals(third.getSearchKeys().toString(), 1, third.getMode());
        assertEquals("Third", third.title);
        // The third book's author matches the first two, so the reload's parse reuses that account
        // instead of adding one.
        assertEquals(1, LibraryManager.instance.getAuthors().size()); // the same author once
        assertEquals(3, first.getAuthor(0).getEntries().size());
        assertNotNull(third.getAnnotations());
        BookRecord second = LibraryManager.instance.findBookByPath(two.sourcePath);
        assertTrue(second.buildDescriptionHtml().indexOf("Second") >= 0);
    }

    /** saveAll adds a bookmark in memory already once, and a current bookmark replaces the book's one. */
    @Test
    public void savedBookmarksAreKeptOnce() throws Exception {
        BookRecord book = record("marks.fb2", 0);
        mark(book, 0, 10);
        Bookmark section = new Bookmark();
        section.bookKey = book.getKey();
        section.kind = 2;
        Vector marks = new Vector();
        marks.addElement(section);
        // The same section object is saved twice, and the second call also carries a new kind 0
        // mark for the book.
        BookmarkStore.instance.saveAll(marks);
        Bookmark current = new Bookmark();
        current.bookKey = book.getKey();
        current.kind = 0;
        marks.addElement(current);
        BookmarkStore.instance.saveAll(marks);

        assertEquals(1, BookmarkStore.instance.getSections(book).size());
        BookmarkStore.instance.remove(BookmarkStore.instance.findPosition(book));
        assertNull(BookmarkStore.instance.findPosition(book));
        // Reading the store again must give the same counts as memory, so no duplicate section or
        // old position was written to the store.
        BookmarkStore.instance.reload();
        assertEquals(1, BookmarkStore.instance.getSections(book).size());
        assertNull(BookmarkStore.instance.findPosition(book));
    }

    /** A chapter at a large book's very start has a progress in exponent form (5.676E-5). */
    @Test
    public void aProgressBelowAThousandthReadsAsWhatItIs() {
        // roundDecimals cuts off rather than rounds: 0.00005676 to six places is 0.000056, not
        // 0.000057, and 0.2468 to two places is 0.24.
        assertEquals(0.0, CommonUtils.roundDecimals(5.676E-5, 2), 0);
        assertEquals(0.000056, CommonUtils.roundDecimals(5.676E-5, 6), 0);
        assertEquals(0.24, CommonUtils.roundDecimals(0.2468, 2), 0);
    }

    @Test
    public void booksSavedByThreadsAtOnceAllReadBack() throws Exception {
        // A shared slot lets the threads hand back an exception; if several fail, the last one
        // written is kept.
        final Exception[] failed = new Exception[1];
        Thread[] threads = new Thread[4];
        for (int t = 0; t < threads.length; t++) {
            // The prefix differs per thread, so 4 threads times 100 saves give 400 distinct
            // titles.
            final String name = "thread" + t + "-";
            threads[t] = new Thread(() -> {
                try {
                    for (int i = 0; i < 100; i++) {
                        record(name + i, 0);
                    }
                } catch (Exception e) {
                    failed[0] = e;
                }
            });
            threads[t].start();
        }
        for (Thread thread : threads) {
            // All the saves must finish before the store is read.
            thread.join();
        }
        assertNull(failed[0]);
        Vector all = Storage.loadAll(new BookRecord());
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < all.size(); i++) {
            titles.add(((BookRecord) all.elementAt(i)).title);
        }
        // Fewer than 400 titles would mean that some save was lost, or that one record overwrote
        // another.
        assertEquals(400, titles.size());
    }
}
