/*
 * UI tests of the online catalogue: book and author search with paging, the most-read and
 * last-commented lists, the book menu and downloads, all driven through the emulator against a
 * CatalogueServer on loopback. The class also holds the static helpers that BookCommunityTest
 * imports: server start, row and subtitle reads, polling waits, dialog text and request checks.
 * The server keeps each request it receives, so tests assert on the query strings the app sent,
 * and every wait polls through Emulator.waitFor.
 */
package a.b.d.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static support.Emulator.chapter;
import static support.Emulator.field;
import static support.Emulator.tapRow;
import static support.Emulator.type;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Stream;

import org.junit.BeforeClass;
import org.junit.Test;

import app.account.BookRecord;
import app.controller.AppContext;
import app.controller.LibraryManager;
import app.ui.list.TextItemView;
import app.ui2.Screen;
import i18n.Strings;
import server.CatalogueServer;
import support.Emulator;

/** The online catalogue's jobs, by taps on the emulator, against the stand-in server. */
public class CatalogueTest {

    /**
     * Its requests list holds each request string in the order received, and requested and the
     * user-id test search it.
     */
    static CatalogueServer server;
    /**
     * A temporary copy of the server's data. Tests that edit files, such as version.txt, write
     * here and leave stubs/server/data untouched.
     */
    static File data;

    /** The catalogue's stand-in on a free loopback port, with a copy of its data, and the MIDlet. */
    static void startServerAndEmulator() throws Exception {
        Path from = Paths.get("stubs/server/data");
        Path to = Files.createTempDirectory("catalogue");
        // Files.walk yields each directory before its contents, so every folder exists before its
        // files are copied. REPLACE_EXISTING is needed for the root, since createTempDirectory has
        // already made it and copying onto it would otherwise throw FileAlreadyExistsException.
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, to.resolve(from.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        data = to.toFile();
        String host = InetAddress.getLoopbackAddress().getHostAddress();
        // Port 0 lets the server pick a free port, and port() reports it for the base URL. The URL
        // is set before Emulator.start, so the app talks to this server from the start.
        server = CatalogueServer.start(data, host, 0);
        Screen.baseUrl = "http://" + host + ":" + server.port() + "/fs/";
        Emulator.start();
    }

    @BeforeClass
    public static void start() throws Exception {
        startServerAndEmulator();
    }

    /**
     * Returns null past the end instead of throwing, so waitRow can keep polling while the list is
     * still being filled.
     */
    static String row(int index) throws Exception {
        List<String> titles = Emulator.titles();
        return index < titles.size() ? titles.get(index) : null;
    }

    static String subtitle(int index) throws Exception {
        // Assumes the item is a TextItemView; any other kind of item throws ClassCastException.
        return ((TextItemView) chapter().getItem(index)).getSubtitleText();
    }

    static void waitRow(final int index, final String title) throws Exception {
        Emulator.waitFor("row " + index + " " + title, () -> title.equals(row(index)));
    }

    static void waitChapter(final String title, final int items) throws Exception {
        // The title and the item count both have to match. This way a chapter with the right title
        // but the wrong number of rows does not pass, for example before "more" has added its
        // page.
        Emulator.waitFor(title + " with " + items + " rows",
                () -> title.equals(chapter().getTitle()) && chapter().getItemCount() == items);
    }

    /** Waits for a dialog and gives its text. */
    static String dialogText() throws Exception {
        Emulator.waitFor("a dialog", () -> Emulator.dialog() != null);
        // The message is reached by reflection through the fields messageBox, provider and source.
        // It is the dialog's raw markup, which is why callers compare it with text wrapped in <p>.
        return (String) field(field(field(Emulator.dialog(), "messageBox"), "provider"), "source");
    }

    static boolean requested(String start) {
        // Matches a prefix, so a test can leave out the trailing user id, which differs between
        // runs.
        return server.requests.stream().anyMatch(request -> request.startsWith(start));
    }

    /** The toolbar's search button, the FB2 books (search mode 1), the search form. */
    static void openSearchForm() throws Exception {
        Emulator.settle();
        Emulator.tap(122, 300);
        tapRow(Strings.get("searchFb2"));
        waitRow(0, Strings.get("searchBooks"));
    }

    static void openBookMenu(String query) throws Exception {
        openSearchForm();
        type(Strings.get("searchBooks"), query);
        // The query must give exactly one hit. That hit is opened, and the wait for addToLibrary
        // confirms that its menu is showing.
        waitChapter(query, 1);
        tapRow(row(0));
        waitRow(0, Strings.get("addToLibrary"));
    }

    @Test
    public void searchBooksPagesWithMore() throws Exception {
        openSearchForm();
        type(Strings.get("searchBooks"), "e");
        // The first page has 10 books plus the "more" row, which makes 11. After "more" there are
        // 13 rows, so the second page adds 3 books and the "more" row is gone. The two requests
        // show f as the offset (0, then 10) and s as the page size 10.
        waitChapter("e", 11);
        assertEquals("Alice's Adventures in Wonderland", row(0));
        assertEquals("Lewis Carroll", subtitle(0));
        tapRow(Strings.get("more"));
        waitChapter("e", 13);
        assertEquals("War and Peace", row(12));
        assertTrue(requested("s_b_u.html?q=e&t=1&f=0&s=10&u="));
        assertTrue(requested("s_b_u.html?q=e&t=1&f=10&s=10&u="));
    }

    @Test
    public void searchAuthorsPagesAndOpensAnAuthorsBooks() throws Exception {
        openSearchForm();
        type(Strings.get("searchAuthors"), "e");
        waitChapter("e", 11);
        assertEquals("Oscar Wilde", row(9));
        assertEquals("1 " + Strings.get("book"), subtitle(9));
        tapRow(Strings.get("more"));
        // Here the second page brings just one author, and the list stays at 11 rows: ten authors
        // plus the new one, with no "more" row.
        waitRow(10, "Robert Louis Stevenson");
        assertEquals(11, chapter().getItemCount());
        assertTrue(requested("s_a_u.html?q=e&t=1&f=10&s=10&u="));
        tapRow("Charles Dickens");
        waitChapter("Charles Dickens", 2);
        assertEquals("Great Expectations", row(0));
        assertEquals("Oliver Twist", row(1));
    }

    @Test
    public void mostReadListsTheTenMostDownloadedWithoutMore() throws Exception {
        openSearchForm();
        tapRow(Strings.get("mostReading"));
        // Exactly 10 rows, which means no "more" row follows the top ten.
        waitChapter(Strings.get("mostReading"), 10);
        assertEquals("War and Peace", row(0));
        assertEquals("Pride and Prejudice", row(1));
    }

    @Test
    public void lastCommentedListsTheBooksByTheirLastCommentWithIt() throws Exception {
        openSearchForm();
        tapRow(Strings.get("lastCommented"));
        waitChapter(Strings.get("lastCommented"), 5);
        assertEquals("Frankenstein", row(0));
        assertEquals("Darker than I expected.", subtitle(0));
        assertEquals("War and Peace", row(3));
    }

    @Test
    public void bookDetailsShowTheDescription() throws Exception {
        openBookMenu("alice");
        tapRow(Strings.get("bookInfo"));
        String text = dialogText();
        assertTrue(text, text.contains("Lewis Carroll"));
        assertTrue(text, text.contains("Alice follows a white rabbit down a hole."));
        Emulator.answer(true);
    }

    @Test
    public void commentsOfACatalogueBook() throws Exception {
        openBookMenu("war and");
        tapRow(Strings.get("comments"));
        waitChapter(Strings.get("comments"), 2);
        assertEquals("Too many names to remember.", row(0));
        tapRow(row(1));
        assertEquals("<p>A long read, but worth it.</p>", dialogText());
        Emulator.answer(true);
    }

    @Test
    public void theAuthorsOtherBooks() throws Exception {
        openBookMenu("pride");
        tapRow(Strings.get("authorBooks"));
        waitChapter("Jane Austen", 2);
        assertEquals("Emma", row(0));
        assertEquals("Pride and Prejudice", row(1));
    }

    @Test
    public void downloadPutsTheBookIntoTheChosenFolderAndTheLibrary() throws Exception {
        openBookMenu("dracula");
        tapRow(Strings.get("addToLibrary"));
        // No download folder is set at this point, so the folder picker opens. Choosing root1 also
        // stores it as the profile's download folder, as checked below.
        tapRow("root1/");
        tapRow(Strings.get("useThisFolder"));
        Emulator.waitFor("the parsed book", () -> {
            for (int i = 0; i < LibraryManager.instance.getBooks().size(); i++) {
                BookRecord book = (BookRecord) LibraryManager.instance.getBooks().elementAt(i);
                if (book.globalId == 9 && book.getMode() == 1) {
                    return book.sourcePath.endsWith("/dracula.fb2") && "Dracula".equals(book.title);
                }
            }
            return false;
        });
        assertTrue(new File(Emulator.root1, "dracula.fb2").isFile());
        assertEquals("file:///root1/", AppContext.instance.getProfile().downloadFolder);
        // The download-count request is polled because it may arrive after the book has been
        // parsed.
        Emulator.waitFor("the download counted", () -> requested("d_b.html?&id=9&u="));

        // With a download folder set, the book goes there without the picker.
        new File(Emulator.root1, "dl").mkdir();
        AppContext.instance.getProfile().downloadFolder = "file:///root1/dl/";
        openBookMenu("hound");
        tapRow(Strings.get("addToLibrary"));
        Emulator.waitFor("the book in the download folder", () -> new File(Emulator.root1, "dl/hound.fb2").isFile());
        // Row 0 is still the book menu, which shows that no picker screen opened.
        assertEquals(Strings.get("addToLibrary"), row(0));
    }

    @Test
    public void theFirstRepliesUserIdIsStoredAndSentAfter() throws Exception {
        openSearchForm();
        type(Strings.get("searchBooks"), "moby");
        waitChapter("moby", 1);
        int id = AppContext.instance.getProfile().userId;
        assertTrue(id > 0);
        // requests.get(0) is the first request this class sent, whichever test ran first. Before
        // any reply there is no user id, so it ends with u=nan. The id from the reply is stored in
        // the profile and appended as &u=<id> to later requests.
        assertTrue(server.requests.get(0), server.requests.get(0).endsWith("u=nan"));
        String last = server.requests.get(server.requests.size() - 1);
        assertTrue(last, last.endsWith("&u=" + id));
    }
}
