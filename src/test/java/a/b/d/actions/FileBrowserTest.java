/*
 * UI tests of the file browser: adding a folder, adding, previewing and deleting a file, and
 * browsing into a zip archive, followed by direct checks of the extension filter and of how
 * FileBrowserMenus keys zip entries and marks books already in the library. Test files are written
 * under Emulator.root1 with support.Books, reached by tapping, and checked against
 * LibraryManager's records by source path. An entry inside an archive is keyed "zipfile:<archive
 * url>,<entry path>", the form ZipDirectory.open splits.
 */
package a.b.d.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static support.Books.put;
import static support.Books.utf8;
import static support.Emulator.row;
import static support.Emulator.tap;
import static support.Emulator.tapRow;
import static support.Emulator.titles;
import static support.Emulator.waitForChapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import app.account.BookRecord;
import app.controller.FileItem;
import app.controller.LibraryManager;
import app.game.view.BookScreen;
import app.game.view.MapController;
import app.ui.FileEntry;
import app.ui.list.Callback;
import app.ui.list.ItemList;
import app.ui.list.ListItem;
import app.ui.list.TextItemView;
import i18n.Strings;
import support.Books;
import support.Emulator;

/** The file browser's jobs driven by taps on the running MIDlet, and the rules they rest on. */
public class FileBrowserTest {

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
        // the same rows in every order of the tests; the tapped ones first, within the screen
        for (String folder : new String[] { "add", "arch", "books", "dl", "fonts", "zfilter", "zkeys" }) {
            // mkdirs leaves existing folders as they are, so a restart still finds them.
            new File(Emulator.root1, folder).mkdirs();
        }
    }

    // ---- jobs

    @Test
    public void addFolderQueuesEveryBookInsideZipsAndSubfoldersAndEachBecomesReady() throws Exception {
        put("add/star.fb2", utf8(Books.fb2("Star Voyage")));
        put("add/notes.txt", utf8("Plain notes.\n"));
        // readme.doc is not a book type, so the folder holds six books: star.fb2, notes.txt, the
        // zip's two entries, and tale.txt.gz and river.epub in sub/.
        put("add/readme.doc", utf8("not a book"));
        put("add/pair.zip", Books.zip(true, "one.fb2", utf8(Books.fb2("Zip One")), true, "inner/two.txt", utf8("Two.")));
        put("add/sub/tale.txt.gz", Books.gzip(utf8("A tale.")));
        put("add/sub/river.epub", Books.epub());

        tap(74, 300); // toolbar: add books
        tapRow("root1/");
        tapRow("add/");
        waitForChapter("add/");
        // The list starts with the add-folder row, then folders, then files in name order.
        // readme.doc is filtered out, and the contents of sub/ are not shown here.
        assertEquals(Arrays.asList(Strings.get("addFolder"), "sub/", "notes.txt", "pair.zip", "star.fb2"), titles());
        tapRow(Strings.get("addFolder"));

        // Adding recurses into sub/ and into pair.zip, and parsing runs in the background, so the
        // test polls until all six records reach mode 1.
        Emulator.waitFor("six books parsed", () -> {
            List<BookRecord> books = books("/root1/add/");
            return books.size() == 6 && books.stream().allMatch(b -> b.getMode() == 1);
        });
        assertEquals("Ivan Petrov", author(book("file:///root1/add/star.fb2")));
        assertEquals("Star Voyage", book("file:///root1/add/star.fb2").title);
        assertEquals("Zip One", book("zipfile:file:///root1/add/pair.zip,one.fb2").title);
        assertEquals("Ivan Petrov", author(book("zipfile:file:///root1/add/pair.zip,one.fb2")));
        // A plain-text entry's title is its file name without the folder part of the entry path.
        assertEquals("two.txt", book("zipfile:file:///root1/add/pair.zip,inner/two.txt").title);
        assertEquals("Epub Book", book("file:///root1/add/sub/river.epub").title);
        // 7 is the byte length of "A tale." after decompression, so size counts the gunzipped
        // text.
        assertEquals(7, book("file:///root1/add/sub/tale.txt.gz").size);
        assertNotNull(book("file:///root1/add/notes.txt"));
        // the folder list is rebuilt with the added files marked
        assertNotNull(overlay(row("star.fb2")));
        assertNotNull(overlay(row("notes.txt")));
    }

    @Test
    public void fileMenuAddsToLibraryPreviewsWithoutRecordAndDeletesWithAndWithoutRecord() throws Exception {
        File dir = new File(Emulator.root1, "books");
        put("books/a.txt", utf8("Alpha text."));
        put("books/b.txt", utf8("Beta text."));
        tap(74, 300);
        tapRow("root1/");
        tapRow("books/");

        tapRow("a.txt");
        waitForChapter("a.txt");
        // A file with no library record gets three rows: add, preview and delete.
        assertEquals(Arrays.asList(Strings.get("addToLibrary"), Strings.get("preview"), Strings.get("delete")), titles());
        tapRow(Strings.get("addToLibrary"));
        waitForChapter("books/");
        // The menu returns to the folder before parsing finishes, so the record is polled.
        Emulator.waitFor("a.txt parsed", () -> book("file:///root1/books/a.txt") != null
                && book("file:///root1/books/a.txt").getMode() == 1);

        tapRow("b.txt");
        tapRow(Strings.get("preview"));
        Emulator.waitFor("the reading view", () -> Emulator.screen() instanceof MapController);
        // A preview opens the reader without creating a library record.
        assertNull(book("file:///root1/books/b.txt"));
        tap(120, 160); // the reader's toolbar
        tap(28, 26); // its exit button
        waitForChapter("b.txt");

        tapRow(Strings.get("delete"));
        Emulator.answer(true);
        waitForChapter("books/");
        // Deleting a file that has no record only removes it from disk.
        assertFalse(new File(dir, "b.txt").exists());

        tapRow("a.txt");
        waitForChapter("a.txt");
        // Once a.txt is in the library, its menu no longer offers to add it.
        assertEquals(Arrays.asList(Strings.get("preview"), Strings.get("delete")), titles());
        tapRow(Strings.get("delete"));
        Emulator.answer(true);
        waitForChapter("books/");
        assertFalse(new File(dir, "a.txt").exists());
        // Deleting a file that has a record removes both the file and the record.
        assertNull(book("file:///root1/books/a.txt"));
        // Only the add-folder row remains, because the folder is now empty.
        assertEquals(Arrays.asList(Strings.get("addFolder")), titles());
    }

    @Test
    public void browsingInsideAZipListsItsFoldersAndBooksAndAddsAnEntry() throws Exception {
        put("arch/pair.zip", Books.zip(true, "one.fb2", utf8(Books.fb2("Zip One")), true, "inner/two.txt", utf8("Two.")));
        tap(74, 300);
        tapRow("root1/");
        tapRow("arch/");
        tapRow("pair.zip");
        waitForChapter("pair.zip");
        // The folder row inner/ comes from the entry path inner/two.txt and is listed before the
        // file one.fb2.
        assertEquals(Arrays.asList("inner/", "one.fb2"), titles());
        tapRow("inner/");
        tapRow("two.txt");
        waitForChapter("two.txt");
        // no "delete" for an entry of an archive
        assertEquals(Arrays.asList(Strings.get("addToLibrary"), Strings.get("preview")), titles());
        tapRow(Strings.get("addToLibrary"));
        waitForChapter("inner/");
        Emulator.waitFor("the zip entry parsed", () -> {
            BookRecord b = book("zipfile:file:///root1/arch/pair.zip,inner/two.txt");
            // 4 is the byte length of "Two.", the entry's text.
            return b != null && b.getMode() == 1 && b.size == 4;
        });
    }

    // ---- rules

    @Test
    public void theExtensionFilterKeepsFoldersAndBookFilesInAnyCase() throws Exception {
        File dir = new File(Emulator.root1, "zfilter");
        new File(dir, "Sub").mkdirs();
        for (String name : new String[] { "B.FB2", "a.txt", "c.doc", "d.Zip", "e.gz", "f.epub", "g.fbf", "txt" }) {
            put("zfilter/" + name, utf8("x"));
        }
        Vector<String> ext = new Vector<>(Arrays.asList(".txt", ".fb2", ".zip", ".gz", ".epub"));
        List<String> names = new ArrayList<>();
        for (Object e : FileItem.listDirectory("file:///root1/zfilter/", ext)) {
            names.add(((FileEntry) e).path);
        }
        // The folder Sub/ comes first, then the files ordered without regard to case (a, B, d, e,
        // f). Three names drop out: c.doc and g.fbf are not in the list of extensions, and "txt"
        // has no dot.
        assertEquals(Arrays.asList("Sub/", "a.txt", "B.FB2", "d.Zip", "e.gz", "f.epub"), names);

        // The extension is matched in any case, even when the path has folders. "*" matches every
        // name, and an empty list matches none.
        assertTrue(FileScanner.matchesExtension("inner/Book.FB2", ext));
        assertFalse(FileScanner.matchesExtension("inner/book.doc", ext));
        assertTrue(FileScanner.matchesExtension("book.doc", new Vector<>(Arrays.asList("*"))));
        assertFalse(FileScanner.matchesExtension("book.txt", new Vector<>()));
    }

    @Test
    public void zipEntryKeysAreRecordPathsAndBooksInTheLibraryAreMarked() throws Exception {
        put("zkeys/pair.zip", Books.zip(true, "one.fb2", utf8(Books.fb2("One")), true, "inner/two.txt", utf8("Two")));
        put("zkeys/in.txt", utf8("x"));
        put("zkeys/out.txt", utf8("x"));
        // A bare record with only a source path is enough for the menus to mark that file.
        record("file:///root1/zkeys/in.txt");
        record("zipfile:file:///root1/zkeys/pair.zip,one.fb2");

        final List<String> handed = new ArrayList<>();
        FileBrowserMenus menus = new FileBrowserMenus();
        // Records the key handed for each opened file instead of opening it.
        menus.setFileHandler((file, back) -> handed.add(file.key));
        BookScreen screen = (BookScreen) Emulator.screen();

        FileEntry folder = new FileEntry();
        folder.path = "zkeys/";
        folder.key = "file:///root1/zkeys/";
        // Only in.txt is marked. pair.zip is not marked, even though one of its entries has a
        // record.
        ItemList list = menus.buildEntryMenu(screen, null, folder, "zkeys/");
        assertNotNull(overlay(entry(list, "in.txt")));
        assertNull(overlay(entry(list, "out.txt")));
        assertNull(overlay(entry(list, "pair.zip")));

        FileEntry zip = new FileEntry();
        zip.path = "pair.zip";
        zip.key = "file:///root1/zkeys/pair.zip";
        // Opening the zip lists its entries. one.fb2 is marked because its zipfile: key equals the
        // stored record's path, and the folder row inner/ is never marked.
        list = menus.buildFileMenu(screen, zip, null);
        assertNull(overlay(entry(list, "inner/")));
        assertNotNull(overlay(entry(list, "one.fb2")));
        // Running the row's listener passes the full zipfile: key to the file handler.
        listener(entry(list, "one.fb2")).run();
        assertEquals(Arrays.asList("zipfile:file:///root1/zkeys/pair.zip,one.fb2"), handed);
    }

    // ---- helpers

    private static TextItemView entry(ItemList list, String title) {
        for (int i = 0; i < list.getItemCount(); i++) {
            ListItem item = list.getItem(i);
            if (item instanceof TextItemView && title.equals(((TextItemView) item).getTitleText())) {
                return (TextItemView) item;
            }
        }
        return null;
    }

    /**
     * Reads the row's private overlayIcon by reflection; it is non-null only for a marked row.
     */
    private static Object overlay(ListItem item) throws Exception {
        return Emulator.field(item, "overlayIcon");
    }

    private static Callback listener(ListItem item) throws Exception {
        return (Callback) Emulator.field(item, "listener");
    }

    private static List<BookRecord> books(String part) {
        List<BookRecord> books = new ArrayList<>();
        // The loop runs over a copy of the library's list, so records added by background parsing
        // during a poll cannot break it with ConcurrentModificationException.
        for (Object b : new ArrayList<Object>(LibraryManager.instance.getBooks())) {
            if (((BookRecord) b).sourcePath.indexOf(part) >= 0) {
                books.add((BookRecord) b);
            }
        }
        return books;
    }

    /**
     * Uses the substring filter first and then requires an exact path match. Returns null when the
     * book is not in the library.
     */
    private static BookRecord book(String path) {
        for (BookRecord b : books(path)) {
            if (b.sourcePath.equals(path)) {
                return b;
            }
        }
        return null;
    }

    private static String author(BookRecord book) {
        // The display name of the record's first author.
        return book.getAuthor(0).getDisplayName();
    }

    private static void record(String path) {
        BookRecord r = new BookRecord();
        r.sourcePath = path;
        LibraryManager.instance.addBook(r);
    }
}
