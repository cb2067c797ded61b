package a.b.d.actions;

import static a.b.d.actions.CatalogueTest.closeDialog;
import static a.b.d.actions.CatalogueTest.dialogText;
import static a.b.d.actions.CatalogueTest.index;
import static a.b.d.actions.CatalogueTest.settle;
import static a.b.d.actions.CatalogueTest.subtitle;
import static a.b.d.actions.CatalogueTest.tap;
import static a.b.d.actions.CatalogueTest.tapAt;
import static a.b.d.actions.CatalogueTest.type;
import static a.b.d.actions.CatalogueTest.waitRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

    static BookRecord book;

    /** War and Peace (catalogue id 5: rated 5, 5, 4, 5; two comments) downloaded into the library. */
    @BeforeClass
    public static void start() throws Exception {
        CatalogueTest.startServerAndEmulator();
        AppContext.instance.getProfile().downloadFolder = "file:///root1/";
        SearchScreenBuilder.downloadBook(new SearchScreenBuilder(),
                (BookInfo) Haptics.instance.searchBooks("war and", 0).elementAt(0));
        Emulator.waitFor("the parsed book", () -> {
            book = (BookRecord) LibraryManager.instance.getPages().elementAt(0);
            return book.getMode() == 1;
        });
    }

    static void openCommunity() throws Exception {
        settle();
        tapAt(26, 300);
        tap(Strings.get("allBooks"));
        tap("War and Peace");
        tap(Strings.get("bookCommunity"));
        waitRow(0, Strings.get("rate"));
    }

    static void openSettingsRow(String row) throws Exception {
        settle();
        tapAt(170, 300);
        tap(row);
    }

    @Test
    public void rateALibraryBookShowsTheNewAverage() throws Exception {
        openCommunity();
        assertEquals(Strings.get("rate") + ": 4.8", subtitle(0));
        tap(Strings.get("rate"));
        tap(Strings.get("rate") + ": 1");
        assertEquals("<p>" + Strings.get("rateBookText") + "</p>", dialogText());
        closeDialog();
        Emulator.waitFor("the new average", () -> (Strings.get("rate") + ": 4.0").equals(subtitle(0)));
        assertEquals(4.0, book.rate, 0);
    }

    @Test
    public void postACommentShowsTheCount() throws Exception {
        openCommunity();
        tap(Strings.get("comments"));
        int before = book.comments;
        type(Strings.get("sendComment"), "Long & good");
        assertEquals("<p>" + Strings.get("commentMessage") + "</p>", dialogText());
        closeDialog();
        waitRow(1, Strings.get("viewComments"));
        Emulator.waitFor("the new count", () -> (Strings.get("comments") + ": " + (before + 1)).equals(subtitle(1)));
        assertEquals(before + 1, book.comments);
        assertTrue(CatalogueTest.requested("c_b_u.html?bid=5&c=Long%20%26%20good&uid="));
    }

    @Test
    public void viewTheCommentsOfALibraryBook() throws Exception {
        openCommunity();
        tap(Strings.get("comments"));
        tap(Strings.get("viewComments"));
        tap("A long read, but worth it.");
        assertEquals("<p>A long read, but worth it.</p>", dialogText());
        closeDialog();
        assertTrue(index("Too many names to remember.") >= 0);
    }

    @Test
    public void checkForANewVersionNewerSameAndServerDown() throws Exception {
        openSettingsRow(Strings.get("checkForNewVersion"));
        assertEquals("<p>" + Strings.get("actualVersionMessage") + "</p>", dialogText());
        closeDialog();

        Files.write(new File(CatalogueTest.data, "version.txt").toPath(), "8:8.0".getBytes());
        tap(Strings.get("checkForNewVersion"));
        assertEquals("<p>" + Strings.get("newVersionMessage", "8.0") + "</p>", dialogText());
        closeDialog();

        String url = Screen.baseUrl;
        int port;
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        Screen.baseUrl = "http://" + java.net.InetAddress.getLoopbackAddress().getHostAddress() + ":" + port + "/fs/";
        try {
            tap(Strings.get("checkForNewVersion"));
            assertEquals("<p>" + Strings.get("cantCheckVersion") + "</p>", dialogText());
            closeDialog();
        } finally {
            Screen.baseUrl = url;
        }
    }

    @Test
    public void about() throws Exception {
        openSettingsRow(Strings.get("about"));
        assertEquals("<p>" + Strings.get("info") + "</p>", dialogText());
        closeDialog();
    }

    @Test
    public void theDownloadTypeIsTheFirstSearchModeOfTheCatalogue() throws Exception {
        openSettingsRow(Strings.get("bookSettings"));
        tap(Strings.get("downloadType"));
        tap("EPUB");
        Emulator.waitFor("the download type", () -> AppContext.instance.getProfile().downloadType == 1);
        waitRow(0, Strings.get("downloadType"));
        assertEquals("EPUB", subtitle(0));
        settle();
        tapAt(122, 300);
        waitRow(0, Strings.get("searchEpub"));
        assertEquals(Strings.get("searchFb2"), CatalogueTest.row(1));
    }
}
