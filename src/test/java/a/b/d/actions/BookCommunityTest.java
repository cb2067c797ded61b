/*
 * End-to-end UI tests, run by tapping the emulated MIDlet, of a library book's catalogue jobs
 * (rating, commenting, reading comments) and of the catalogue rows in the settings. The class
 * setup reuses CatalogueTest's server and emulator start, downloads the first hit for "war and"
 * and waits until its record is parsed. Each test then navigates from the toolbar through
 * openCommunity or openSettingsRow and checks results with CatalogueTest's row, subtitle and
 * dialog helpers. All tests share one BookRecord and the server's copied data folder, and nothing
 * here resets them between tests.
 */
package a.b.d.actions;

import static a.b.d.actions.CatalogueTest.dialogText;
import static a.b.d.actions.CatalogueTest.subtitle;
import static a.b.d.actions.CatalogueTest.waitRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static support.Emulator.answer;
import static support.Emulator.tapRow;
import static support.Emulator.type;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import app.account.BookRecord;
import app.controller.AppContext;
import app.controller.Haptics;
import app.controller.LibraryManager;
import app.ui.BookInfo;
import app.ui2.Screen;
import i18n.Strings;
import support.Emulator;

/**
 * The jobs of a library book that came from the catalogue (rate, comment, view comments), and the
 * settings' catalogue rows (new version, about, download type), against the stand-in server.
 */
public class BookCommunityTest {

    /**
     * The downloaded book's library record, set inside the wait in start; the rating and comment
     * tests read the fields the app updates on it.
     */
    static BookRecord book;

    /** War and Peace (catalogue id 5: rated 5, 5, 4, 5; two comments) downloaded into the library. */
    @BeforeClass
    public static void start() throws Exception {
        // This has to come first, because it points Screen.baseUrl at the local server before
        // searchBooks sends its request.
        CatalogueTest.startServerAndEmulator();
        // With a download folder already set, downloadBook saves into root1 without opening the
        // folder picker.
        AppContext.instance.getProfile().downloadFolder = "file:///root1/";
        SearchScreenBuilder.downloadBook(new SearchScreenBuilder(),
                (BookInfo) Haptics.instance.searchBooks("war and", 0).elementAt(0));
        // Parsing finishes after the download call returns, so the record is polled. elementAt(0)
        // only gives this book if the library was empty beforehand; mode 1 is the state these
        // tests treat as parsed.
        Emulator.waitFor("the parsed book", () -> {
            book = (BookRecord) LibraryManager.instance.getBooks().elementAt(0);
            return book.getMode() == 1;
        });
    }

    /**
     * The toolbar tap at (26, 300) followed by the all-books row reaches the library list. Waiting
     * for "rate" in row 0 makes sure the community menu is built before a test reads its
     * subtitles.
     */
    static void openCommunity() throws Exception {
        Emulator.settle();
        Emulator.tap(26, 300);
        tapRow(Strings.get("allBooks"));
        tapRow("War and Peace");
        tapRow(Strings.get("bookCommunity"));
        waitRow(0, Strings.get("rate"));
    }

    /**
     * The toolbar tap at (170, 300) is how these tests reach the settings list.
     */
    static void openSettingsRow(String row) throws Exception {
        Emulator.settle();
        Emulator.tap(170, 300);
        tapRow(row);
    }

    @Test
    public void rateALibraryBookShowsTheNewAverage() throws Exception {
        openCommunity();
        // The seeded ratings 5, 5, 4 and 5 sum to 19, and 19 / 4 = 4.75 is shown as 4.8. Adding a
        // rating of 1 gives 20 / 5 = 4.0, the value awaited below.
        assertEquals(Strings.get("rate") + ": 4.8", subtitle(0));
        tapRow(Strings.get("rate"));
        tapRow(Strings.get("rate") + ": 1");
        assertEquals("<p>" + Strings.get("rateBookText") + "</p>", dialogText());
        answer(true);
        Emulator.waitFor("the new average", () -> (Strings.get("rate") + ": 4.0").equals(subtitle(0)));
        // The new average must also reach the shared record, not only the row's subtitle.
        assertEquals(4.0, book.rate, 0);
    }

    @Test
    public void postACommentShowsTheCount() throws Exception {
        openCommunity();
        tapRow(Strings.get("comments"));
        // The count is captured before posting, so the +1 checks hold whatever comments earlier
        // tests added.
        int before = book.comments;
        type(Strings.get("sendComment"), "Long & good");
        assertEquals("<p>" + Strings.get("commentMessage") + "</p>", dialogText());
        answer(true);
        waitRow(1, Strings.get("viewComments"));
        Emulator.waitFor("the new count", () -> (Strings.get("comments") + ": " + (before + 1)).equals(subtitle(1)));
        assertEquals(before + 1, book.comments);
        // The space is sent as %20 and the ampersand as %26, and bid=5 is the book's catalogue id.
        // The match is on a prefix because the user id follows uid=.
        assertTrue(CatalogueTest.requested("c_b_u.html?bid=5&c=Long%20%26%20good&uid="));
    }

    @Test
    public void viewTheCommentsOfALibraryBook() throws Exception {
        openCommunity();
        tapRow(Strings.get("comments"));
        tapRow(Strings.get("viewComments"));
        tapRow("A long read, but worth it.");
        assertEquals("<p>A long read, but worth it.</p>", dialogText());
        answer(true);
        assertTrue(Emulator.row("Too many names to remember.") != null);
    }

    @Test
    public void checkForANewVersionNewerSameAndServerDown() throws Exception {
        openSettingsRow(Strings.get("checkForNewVersion"));
        assertEquals("<p>" + Strings.get("actualVersionMessage") + "</p>", dialogText());
        answer(true);

        // The server reads version.txt from the copied data folder, so after this write the check
        // reports a newer version and the dialog names 8.0.
        Files.write(new File(CatalogueTest.data, "version.txt").toPath(), "8:8.0".getBytes());
        tapRow(Strings.get("checkForNewVersion"));
        assertEquals("<p>" + Strings.get("newVersionMessage", "8.0") + "</p>", dialogText());
        answer(true);

        String url = Screen.baseUrl;
        int port;
        // A port is bound and released at once, so connecting to it later is refused and the check
        // takes its "can't check" path.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        Screen.baseUrl = "http://" + java.net.InetAddress.getLoopbackAddress().getHostAddress() + ":" + port + "/fs/";
        try {
            tapRow(Strings.get("checkForNewVersion"));
            assertEquals("<p>" + Strings.get("cantCheckVersion") + "</p>", dialogText());
            answer(true);
        } finally {
            Screen.baseUrl = url;
        }
    }

    @Test
    public void about() throws Exception {
        openSettingsRow(Strings.get("about"));
        assertEquals("<p>" + Strings.get("info") + "</p>", dialogText());
        answer(true);
    }

    @Test
    public void theDownloadTypeIsTheFirstSearchModeOfTheCatalogue() throws Exception {
        openSettingsRow(Strings.get("bookSettings"));
        tapRow(Strings.get("downloadType"));
        tapRow("EPUB");
        // Picking EPUB sets the profile's downloadType to 1. The change is polled because it may
        // land after the tap returns.
        Emulator.waitFor("the download type", () -> AppContext.instance.getProfile().downloadType == 1);
        waitRow(0, Strings.get("downloadType"));
        assertEquals("EPUB", subtitle(0));
        Emulator.settle();
        // The toolbar's search button now offers the EPUB search first and the FB2 search second.
        Emulator.tap(122, 300);
        waitRow(0, Strings.get("searchEpub"));
        assertEquals(Strings.get("searchFb2"), CatalogueTest.row(1));
    }
}
