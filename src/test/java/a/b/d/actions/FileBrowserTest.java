package a.b.d.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static support.Emulator.row;
import static support.Emulator.tap;
import static support.Emulator.tapRow;
import static support.Emulator.titles;
import static support.Emulator.waitForChapter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.Test;

import app.account.BookRecord;
import app.controller.AppContext;
import app.controller.FileItem;
import app.controller.FontRegistry;
import app.controller.LibraryManager;
import app.game.view.BookScreen;
import app.game.view.MapController;
import app.ui.BookInfo;
import app.ui.BookRef;
import app.ui.FileEntry;
import app.ui.list.Callback;
import app.ui.list.ItemList;
import app.ui.list.ListItem;
import app.ui.list.TextItemView;
import i18n.Strings;
import support.Emulator;
import unnamed.Foliant;

/** The file browser's jobs driven by taps on the running MIDlet, and the rules they rest on. */
public class FileBrowserTest {

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
        // the same rows in every order of the tests; the tapped ones first, within the screen
        for (String folder : new String[] { "add", "arch", "books", "dl", "fonts", "zfilter", "zkeys" }) {
            new File(Emulator.root1, folder).mkdirs();
        }
    }

    // ---- jobs

    @Test
    public void addFolderQueuesEveryBookInsideZipsAndSubfoldersAndEachBecomesReady() throws Exception {
        File dir = new File(Emulator.root1, "add");
        write(new File(dir, "star.fb2"), fb2("Star Voyage", "Anna", "Smith"));
        write(new File(dir, "notes.txt"), "Plain notes.\n".getBytes());
        write(new File(dir, "readme.doc"), "not a book".getBytes());
        write(new File(dir, "pair.zip"), zip("one.fb2", fb2("Zip One", "Boris", "Ivanov"), "inner/two.txt", "Two.".getBytes()));
        write(new File(dir, "sub/tale.txt.gz"), gzip("A tale."));
        write(new File(dir, "sub/river.epub"), epub("River Song", "Dmitri Petrov"));

        tap(74, 300); // toolbar: add books
        tapRow("root1/");
        tapRow("add/");
        waitForChapter("add/");
        assertEquals(Arrays.asList(Strings.get("addFolder"), "sub/", "notes.txt", "pair.zip", "star.fb2"), titles());
        tapRow(Strings.get("addFolder"));

        Emulator.waitFor("six books parsed", () -> {
            List<BookRecord> books = books("/root1/add/");
            return books.size() == 6 && books.stream().allMatch(b -> b.getMode() == 1);
        });
        assertEquals("Anna Smith", author(book("file:///root1/add/star.fb2")));
        assertEquals("Star Voyage", book("file:///root1/add/star.fb2").title);
        assertEquals("Zip One", book("zipfile:file:///root1/add/pair.zip,one.fb2").title);
        assertEquals("Boris Ivanov", author(book("zipfile:file:///root1/add/pair.zip,one.fb2")));
        assertEquals("two.txt", book("zipfile:file:///root1/add/pair.zip,inner/two.txt").title);
        assertEquals("River Song", book("file:///root1/add/sub/river.epub").title);
        assertEquals(7, book("file:///root1/add/sub/tale.txt.gz").size);
        assertNotNull(book("file:///root1/add/notes.txt"));
        // the folder list is rebuilt with the added files marked
        assertNotNull(overlay(row("star.fb2")));
        assertNotNull(overlay(row("notes.txt")));
    }

    @Test
    public void fileMenuAddsToLibraryPreviewsWithoutRecordAndDeletesWithAndWithoutRecord() throws Exception {
        File dir = new File(Emulator.root1, "books");
        write(new File(dir, "a.txt"), "Alpha text.".getBytes());
        write(new File(dir, "b.txt"), "Beta text.".getBytes());
        tap(74, 300);
        tapRow("root1/");
        tapRow("books/");

        tapRow("a.txt");
        waitForChapter("a.txt");
        assertEquals(Arrays.asList(Strings.get("addToLibrary"), Strings.get("preview"), Strings.get("delete")), titles());
        tapRow(Strings.get("addToLibrary"));
        waitForChapter("books/");
        Emulator.waitFor("a.txt parsed", () -> book("file:///root1/books/a.txt") != null
                && book("file:///root1/books/a.txt").getMode() == 1);

        tapRow("b.txt");
        tapRow(Strings.get("preview"));
        Emulator.waitFor("the reading view", () -> Emulator.screen() instanceof MapController);
        assertNull(book("file:///root1/books/b.txt"));
        tap(120, 160); // the reader's toolbar
        tap(28, 26); // its exit button
        waitForChapter("b.txt");

        tapRow(Strings.get("delete"));
        Emulator.answer(true);
        waitForChapter("books/");
        assertFalse(new File(dir, "b.txt").exists());

        tapRow("a.txt");
        waitForChapter("a.txt");
        assertEquals(Arrays.asList(Strings.get("preview"), Strings.get("delete")), titles());
        tapRow(Strings.get("delete"));
        Emulator.answer(true);
        waitForChapter("books/");
        assertFalse(new File(dir, "a.txt").exists());
        assertNull(book("file:///root1/books/a.txt"));
        assertEquals(Arrays.asList(Strings.get("addFolder")), titles());
    }

    @Test
    public void browsingInsideAZipListsItsFoldersAndBooksAndAddsAnEntry() throws Exception {
        write(new File(Emulator.root1, "arch/pair.zip"), zip("one.fb2", fb2("Zip One", "Boris", "Ivanov"), "inner/two.txt", "Two.".getBytes()));
        tap(74, 300);
        tapRow("root1/");
        tapRow("arch/");
        tapRow("pair.zip");
        waitForChapter("pair.zip");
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
            return b != null && b.getMode() == 1 && b.size == 4;
        });
    }

    @Test
    public void settingsPickTheDownloadFolder() throws Exception {
        write(new File(Emulator.root1, "dl/x.txt"), "x".getBytes());
        tap(170, 300); // toolbar: settings
        tapRow(Strings.get("commonSettings"));
        tapRow(Strings.get("downloadFolder"));
        tapRow("root1/");
        tapRow("dl/");
        waitForChapter("dl/");
        assertEquals(Arrays.asList(Strings.get("useThisFolder")), titles()); // folders only
        tapRow(Strings.get("useThisFolder"));
        waitForChapter(Strings.get("commonSettings"));
        assertEquals("file:///root1/dl/", AppContext.instance.getProfile().downloadFolder);
        assertEquals("file:///root1/dl/", Emulator.subtitle(Strings.get("downloadFolder")));
    }

    @Test
    public void catalogueAddToLibraryPicksTheDownloadFolderAndQueuesTheBook() throws Exception {
        final boolean[] back = new boolean[1];
        final BookInfo info = new BookInfo();
        info.title = "Net Book";
        info.author = "";
        final BookScreen screen = (BookScreen) Emulator.screen();
        Callback bookMenu = () -> { // as the book menu's: back to a rebuilt menu
            back[0] = true;
            screen.popChapter(new ItemList(screen));
        };
        Display.getDisplay(Foliant.midlet).callSerially(
                () -> new AddToLibraryAction(new SearchScreenBuilder(), screen, info, bookMenu).run());
        tapRow("root1/");
        tapRow(Strings.get("useThisFolder"));
        Emulator.waitFor("the book menu's callback", () -> back[0]);
        assertEquals("file:///root1/", AppContext.instance.getProfile().downloadFolder);
        assertTrue(books("").stream().anyMatch(b -> "Net Book".equals(b.title)));
    }

    @Test
    public void aFontFileIsPickedFromTheStyleMenu() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF("Test Font");
        out.writeInt(14);
        write(new File(Emulator.root1, "fonts/test.fbf"), bytes.toByteArray());
        write(new File(Emulator.root1, "fonts/test.txt"), "x".getBytes());

        tap(170, 300);
        tapRow(Strings.get("profiles"));
        tapRow(Strings.get("defaultProfile"));
        tapRow(Strings.get("changeSettings"));
        tapRow(Strings.get("bookStyles"));
        tapRow(Strings.get("styleText"));
        tapRow(Strings.get("font"));
        tapRow(Strings.get("addFont"));
        tapRow("root1/");
        tapRow("fonts/");
        waitForChapter("fonts/");
        assertEquals(Arrays.asList("test.fbf"), titles());
        tapRow("test.fbf");
        waitForChapter(Strings.get("font"));
        assertNotNull(row("Test Font"));
        BookRef font = (BookRef) FontRegistry.instance.getRecords().lastElement();
        assertEquals("file:///root1/fonts/test.fbf", font.key);
        assertEquals(14, font.position);
    }

    // ---- rules

    @Test
    public void theExtensionFilterKeepsFoldersAndBookFilesInAnyCase() throws Exception {
        File dir = new File(Emulator.root1, "zfilter");
        new File(dir, "Sub").mkdirs();
        for (String name : new String[] { "B.FB2", "a.txt", "c.doc", "d.Zip", "e.gz", "f.epub", "g.fbf", "txt" }) {
            write(new File(dir, name), "x".getBytes());
        }
        Vector<String> ext = new Vector<>(Arrays.asList(".txt", ".fb2", ".zip", ".gz", ".epub"));
        List<String> names = new ArrayList<>();
        for (Object e : FileItem.listDirectory("file:///root1/zfilter/", ext)) {
            names.add(((FileEntry) e).path);
        }
        assertEquals(Arrays.asList("Sub/", "a.txt", "B.FB2", "d.Zip", "e.gz", "f.epub"), names);

        assertTrue(FileScanner.matchesExtension("inner/Book.FB2", ext));
        assertFalse(FileScanner.matchesExtension("inner/book.doc", ext));
        assertTrue(FileScanner.matchesExtension("book.doc", new Vector<>(Arrays.asList("*"))));
        assertFalse(FileScanner.matchesExtension("book.txt", new Vector<>()));
    }

    @Test
    public void zipEntryKeysAreRecordPathsAndBooksInTheLibraryAreMarked() throws Exception {
        File dir = new File(Emulator.root1, "zkeys");
        write(new File(dir, "pair.zip"), zip("one.fb2", fb2("One", "A", "B"), "inner/two.txt", "Two".getBytes()));
        write(new File(dir, "in.txt"), "x".getBytes());
        write(new File(dir, "out.txt"), "x".getBytes());
        record("file:///root1/zkeys/in.txt");
        record("zipfile:file:///root1/zkeys/pair.zip,one.fb2");

        final List<String> handed = new ArrayList<>();
        FileBrowserMenus menus = new FileBrowserMenus();
        menus.setCurrentBook((file, back) -> handed.add(file.key));
        BookScreen screen = (BookScreen) Emulator.screen();

        FileEntry folder = new FileEntry();
        folder.path = "zkeys/";
        folder.key = "file:///root1/zkeys/";
        ItemList list = menus.buildEntryMenu(screen, null, folder, "zkeys/");
        assertNotNull(overlay(entry(list, "in.txt")));
        assertNull(overlay(entry(list, "out.txt")));
        assertNull(overlay(entry(list, "pair.zip")));

        FileEntry zip = new FileEntry();
        zip.path = "pair.zip";
        zip.key = "file:///root1/zkeys/pair.zip";
        list = menus.buildFileMenu(screen, zip, null);
        assertNull(overlay(entry(list, "inner/")));
        assertNotNull(overlay(entry(list, "one.fb2")));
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

    private static Object overlay(ListItem item) throws Exception {
        return Emulator.field(item, "overlayIcon");
    }

    private static Callback listener(ListItem item) throws Exception {
        return (Callback) Emulator.field(item, "listener");
    }

    private static List<BookRecord> books(String part) {
        List<BookRecord> books = new ArrayList<>();
        for (Object b : new ArrayList<Object>(LibraryManager.instance.getPages())) {
            if (((BookRecord) b).sourcePath.indexOf(part) >= 0) {
                books.add((BookRecord) b);
            }
        }
        return books;
    }

    private static BookRecord book(String path) {
        for (BookRecord b : books(path)) {
            if (b.sourcePath.equals(path)) {
                return b;
            }
        }
        return null;
    }

    private static String author(BookRecord book) {
        return book.getGenre(0).getDisplayName();
    }

    private static void record(String path) {
        BookRecord r = new BookRecord();
        r.sourcePath = path;
        LibraryManager.instance.addPage(r);
    }

    // ---- books made here

    private static void write(File file, byte[] data) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    private static byte[] fb2(String title, String first, String last) {
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><FictionBook><description><title-info><genre>sf</genre>"
                + "<author><first-name>" + first + "</first-name><last-name>" + last + "</last-name></author>"
                + "<book-title>" + title + "</book-title></title-info></description>"
                + "<body><section><p>Text of " + title + ".</p></section></body></FictionBook>").getBytes();
    }

    private static byte[] zip(Object... namesAndData) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndData.length; i += 2) {
                zip.putNextEntry(new ZipEntry((String) namesAndData[i]));
                zip.write((byte[]) namesAndData[i + 1]);
            }
        }
        return bytes.toByteArray();
    }

    private static byte[] gzip(String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
            gz.write(text.getBytes());
        }
        return bytes.toByteArray();
    }

    private static byte[] epub(String title, String author) throws Exception {
        return zip("META-INF/container.xml", ("<?xml version=\"1.0\"?><container><rootfiles>"
                + "<rootfile full-path=\"OEBPS/content.opf\"/></rootfiles></container>").getBytes(),
                "OEBPS/content.opf", ("<?xml version=\"1.0\" encoding=\"utf-8\"?><package version=\"2.0\">"
                + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>" + title + "</dc:title>"
                + "<dc:creator>" + author + "</dc:creator><dc:language>en</dc:language></metadata>"
                + "<manifest><item id=\"c1\" href=\"c1.html\" media-type=\"application/xhtml+xml\"/></manifest>"
                + "<spine><itemref idref=\"c1\"/></spine></package>").getBytes(),
                "OEBPS/c1.html", "<html><body><p>The river flows on.</p></body></html>".getBytes());
    }
}
