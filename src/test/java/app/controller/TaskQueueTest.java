package app.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import app.account.BookRecord;
import app.account.Bookmark;
import app.game.view.BookScreen;
import app.reader2.TextReader;
import app.ui.list.BookItemView;
import i18n.Strings;
import support.Books;
import support.Emulator;

/** A book added to the library is parsed in the background and its record filled in. */
public class TaskQueueTest {

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    /** Adds the book as the file browser does and waits until the queue has parsed it. */
    static BookRecord add(String path) throws Exception {
        final BookRecord book = new BookRecord();
        book.setMode(0);
        book.title = path;
        book.sourcePath = path;
        LibraryManager.instance.addBook(book);
        TaskQueue.instance.enqueue(book);
        Emulator.waitFor("the parse of " + path, new Emulator.Condition() {
            public boolean holds() {
                return book.getMode() == 1;
            }
        });
        return book;
    }

    static int centre(Image image) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, image.getWidth() / 2, image.getHeight() / 2, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void addedBooksGetTheirMetadataCoverSectionsAndLength() throws Exception {
        byte[] file = Books.utf8(Books.fb2("Тестовая книга"));
        BookRecord book = add(Books.put("parsed.fb2", file));

        assertEquals("Тестовая книга", book.title);
        Vector lines = book.getSearchKeys();
        assertTrue(lines.toString(), lines.contains("Ivan Petrov") && lines.contains("Science fiction"));
        assertTrue(book.buildDescriptionHtml().indexOf("A short annotation.") >= 0);
        assertEquals("ru", book.language);
        assertEquals(0xFF0000, centre(book.getCover().getImage()));
        assertEquals(file.length, book.size);
        assertTrue(0 < book.textStart && book.textStart < book.textEnd && book.textEnd < file.length);
        assertTrue(LibraryManager.instance.getBooks().contains(book));

        Vector sections = BookmarkStore.instance.getSections(book);
        String[] names = { "Глава первая", "Chapter One", "Chapter Two" };
        assertEquals(names.length, sections.size());
        for (int i = 0; i < names.length; i++) {
            Bookmark section = (Bookmark) sections.elementAt(i);
            assertEquals(names[i], section.name);
            // the contents menu opens the reader at the section's offset
            assertEquals(names[i], Books.text(new TextReader(book).elementAt(section.pageIndex)));
        }
        assertEquals("Second chapter text here.", ((Bookmark) sections.elementAt(2)).text);

        BookRecord epub = add(Books.put("parsed.epub", Books.epub()));
        assertEquals("Epub Book", epub.title);
        assertTrue(epub.getSearchKeys().contains("Anna Writer"));
        assertTrue(epub.buildDescriptionHtml().indexOf("About the epub.") >= 0);
        assertEquals(0x00FF00, centre(epub.getCover().getImage()));
    }

    /** The book's row reads "parsing" while the worker parses it, and no more once it is done. */
    @Test
    public void theRowSaysParsingWhileTheBookIsParsed() throws Exception {
        final BookRecord book = new BookRecord();
        book.setMode(0); // as the file browser adds it
        book.title = "label.txt";
        book.sourcePath = Books.put("label.txt", Books.utf8(Books.TEXT));
        BookScreen list = (BookScreen) Emulator.screen();
        new BookItemView(list).setBook(book);
        // the row redraws itself on the list's screen at each change of the book: holding that
        // screen stops the worker at its first change
        synchronized (list) {
            TaskQueue.instance.enqueue(book);
            Emulator.waitFor("the parsing label", () -> book.getSearchKeys().contains(Strings.get("parsing")));
        }
        Emulator.waitFor("the parse", () -> book.getMode() == 1);
        assertFalse(book.getSearchKeys().contains(Strings.get("parsing")));
    }

    /** The exit stops the queue: the book under way is saved whole, not parsed again at the next start. */
    @Test
    public void theExitWaitsForTheBookUnderWay() throws Exception {
        final BookRecord book = new BookRecord();
        book.setMode(0);
        book.sourcePath = Books.put("exit.fb2", Books.utf8(Books.fb2("Exit Tale")));
        LibraryManager.instance.addBook(book);
        BookScreen list = (BookScreen) Emulator.screen();
        new BookItemView(list).setBook(book);
        Thread exit = new Thread(() -> {
            TaskQueue.instance.stop();
            LibraryManager.instance.reload(); // the next start
        });
        // the exit comes while the worker is held at the book's first change, before its parse
        synchronized (list) {
            TaskQueue.instance.enqueue(book);
            Emulator.waitFor("the parsing label", () -> book.getSearchKeys().contains(Strings.get("parsing")));
            exit.start();
            Emulator.waitFor("the exit", () -> exit.getState() == Thread.State.WAITING || !exit.isAlive());
        }
        exit.join();
        BookRecord saved = LibraryManager.instance.findBookByPath(book.sourcePath);
        assertEquals(1, saved.getMode());
        assertEquals(3, BookmarkStore.instance.getSections(saved).size());
    }

    /** A book enqueued while the worker is finishing (the queue found empty, running not yet cleared). */
    @Test
    public void aBookArrivingAsTheWorkerStopsIsParsed() throws Exception {
        final BookRecord book = new BookRecord();
        book.setMode(0);
        book.sourcePath = Books.put("late.txt", Books.utf8(Books.TEXT));
        final java.lang.reflect.Field running = TaskQueue.class.getDeclaredField("running");
        running.setAccessible(true);
        Emulator.waitFor("the earlier worker gone", () -> !running.getBoolean(TaskQueue.instance));
        running.setBoolean(TaskQueue.instance, true);
        TaskQueue.instance.enqueue(book);
        TaskQueue.clearRunning(TaskQueue.instance);
        Emulator.waitFor("the late book parsed", () -> book.getMode() == 1);
    }

    /** The same for a download: a book enqueued as the download worker finishes is taken. */
    @Test
    public void aDownloadArrivingAsTheWorkerStopsIsTaken() throws Exception {
        final BookRecord book = new BookRecord();
        book.url = "file:///root1/none.fb2"; // no http: the download fails
        final java.lang.reflect.Field running = DownloadManager.class.getDeclaredField("running");
        running.setAccessible(true);
        running.setBoolean(DownloadManager.instance, true);
        DownloadManager.instance.enqueue(book);
        DownloadManager.clearRunning(DownloadManager.instance);
        Emulator.waitFor("the late download taken", () -> book.getMode() == 2);
    }

    /** A parse and a search close the files they open: zipped text and FB2 books, an EPUB with its cover. */
    @Test
    public void aParseLeavesNoFileOpen() throws Exception {
        int open = 0;
        for (int round = 0; round < 2; round++) { // the first loads the classes the parses need
            open = new java.io.File("/proc/self/fd").list().length;
            String zip = Books.put(round + ".zip", Books.zip(true, "a.txt", Books.utf8(Books.TEXT),
                    true, "b.fb2", Books.utf8(Books.fb2("Open"))));
            new TextSearcher().search(add("zipfile:" + zip + ",a.txt"), "абзац".toCharArray());
            add("zipfile:" + zip + ",b.fb2");
            new TextSearcher().search(add(Books.put(round + ".epub", Books.epub())), "text".toCharArray());
        }
        assertEquals(open, new java.io.File("/proc/self/fd").list().length);
    }
}
