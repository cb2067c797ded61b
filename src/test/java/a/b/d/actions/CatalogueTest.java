package a.b.d.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

import app.account.BookRecord;
import app.controller.AppContext;
import app.controller.LibraryManager;
import app.game.view.GameCanvasView;
import app.ui.Button;
import app.ui.list.BookItemView;
import app.ui.list.ItemList;
import app.ui.list.ListItem;
import app.ui.list.TextInputScreen;
import app.ui.list.TextItemView;
import app.ui2.Screen;
import i18n.Strings;
import server.CatalogueServer;
import support.Emulator;
import unnamed.Foliant;

/** The online catalogue's jobs, by taps on the emulator, against the stand-in server. */
public class CatalogueTest {

    static CatalogueServer server;
    static File data;

    /** The catalogue's stand-in on a free loopback port, with a copy of its data, and the MIDlet. */
    static void startServerAndEmulator() throws Exception {
        Path from = Paths.get("stubs/server/data");
        Path to = Files.createTempDirectory("catalogue");
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, to.resolve(from.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        data = to.toFile();
        String host = InetAddress.getLoopbackAddress().getHostAddress();
        server = CatalogueServer.start(data, host, 0);
        Screen.baseUrl = "http://" + host + ":" + server.port() + "/fs/";
        Emulator.start();
    }

    @BeforeClass
    public static void start() throws Exception {
        startServerAndEmulator();
    }

    static Object get(Object object, String name) throws Exception {
        for (Class<?> type = object.getClass(); ; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                if (type.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }

    static ItemList chapter() throws Exception {
        return (ItemList) get(Emulator.screen(), "chapter");
    }

    static String row(int index) throws Exception {
        ListItem item = chapter().getItem(index);
        return item instanceof TextItemView ? ((TextItemView) item).getTitleText()
                : item instanceof BookItemView ? ((BookRecord) get(item, "book")).title : null;
    }

    static String subtitle(int index) throws Exception {
        return ((TextItemView) chapter().getItem(index)).getSubtitleText();
    }

    static int index(String title) throws Exception {
        for (int i = 0; i < chapter().getItemCount(); i++) {
            if (title.equals(row(i))) {
                return i;
            }
        }
        return -1;
    }

    static void waitRow(final int index, final String title) throws Exception {
        Emulator.waitFor("row " + index + " " + title, () -> title.equals(row(index)));
    }

    static void waitChapter(final String title, final int items) throws Exception {
        Emulator.waitFor(title + " with " + items + " rows",
                () -> title.equals(chapter().getTitle()) && chapter().getItemCount() == items);
    }

    /**
     * A tap: the press, and once it is handled the release. A release handled more than the
     * canvas's hold delay (250 ms) after the press is a long press, which a loaded machine makes
     * of a plain tap now and then; the tests' taps have a longer delay.
     */
    static void tapAt(int x, int y) throws Exception {
        for (String name : new String[] { "holdDelay", "pressX" }) {
            Field field = GameCanvasView.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setInt(Foliant.mainCanvas, name.equals("pressX") ? -1 : 60000);
        }
        org.microemu.DisplayAccess display = org.microemu.MIDletBridge.getMIDletAccess(Foliant.midlet).getDisplayAccess();
        display.pointerPressed(x, y);
        Emulator.waitFor("the press", () -> (Integer) get(Foliant.mainCanvas, "pressX") == x);
        display.pointerReleased(x, y);
    }

    /** Waits for the screen to end a slide from one list to another, which takes no taps. */
    static void settle() throws Exception {
        Emulator.waitFor("the screen to settle", () -> !(Boolean) get(Emulator.screen(), "transitioning"));
    }

    /** Taps the row with that title; a row below the screen is pressed as a tap would. */
    static void tap(String title) throws Exception {
        Emulator.waitFor("row " + title, () -> index(title) >= 0);
        settle();
        ListItem item = chapter().getItem(index(title));
        int y = 40 + item.getY() + item.getTotalHeight() / 2;
        if (y < 270) {
            tapAt(120, y);
        } else {
            item.handlePointer(120, y);
        }
    }

    /** Taps a text input row, types into the text box it opens and confirms with OK. */
    static void type(String title, String text) throws Exception {
        Emulator.waitFor("row " + title, () -> index(title) >= 0);
        TextInputScreen input = (TextInputScreen) chapter().getItem(index(title));
        tap(title);
        Emulator.waitFor("the text box", () -> Display.getDisplay(Foliant.midlet).getCurrent() instanceof TextBox);
        TextBox box = (TextBox) Display.getDisplay(Foliant.midlet).getCurrent();
        box.setString(text);
        input.commandAction((Command) get(input, "okCommand"), box);
    }

    /** Waits for a dialog and gives its text. */
    static String dialogText() throws Exception {
        Emulator.waitFor("a dialog", () -> get(Emulator.screen(), "dialog") != null
                && ((Button) get(get(Emulator.screen(), "dialog"), "button1")).y > 0);
        return (String) get(get(get(get(Emulator.screen(), "dialog"), "messageBox"), "provider"), "source");
    }

    /** Taps the dialog's first (OK, yes) button and waits for the dialog to close. */
    static void closeDialog() throws Exception {
        Button ok = (Button) get(get(Emulator.screen(), "dialog"), "button1");
        tapAt(ok.x + ok.getWidth() / 2, ok.y + ok.getHeight() / 2);
        Emulator.waitFor("the dialog to close", () -> get(Emulator.screen(), "dialog") == null);
    }

    static boolean requested(String start) {
        return server.requests.stream().anyMatch(request -> request.startsWith(start));
    }

    /** The toolbar's search button, the FB2 books (search mode 1), the search form. */
    static void openSearchForm() throws Exception {
        settle();
        tapAt(122, 300);
        tap(Strings.get("searchFb2"));
        waitRow(0, Strings.get("searchBooks"));
    }

    static void openBookMenu(String query) throws Exception {
        openSearchForm();
        type(Strings.get("searchBooks"), query);
        waitChapter(query, 1);
        tap(row(0));
        waitRow(0, Strings.get("addToLibrary"));
    }

    @Test
    public void searchBooksPagesWithMore() throws Exception {
        openSearchForm();
        type(Strings.get("searchBooks"), "e");
        waitChapter("e", 11);
        assertEquals("Alice's Adventures in Wonderland", row(0));
        assertEquals("Lewis Carroll", subtitle(0));
        tap(Strings.get("more"));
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
        tap(Strings.get("more"));
        waitRow(10, "Robert Louis Stevenson");
        assertEquals(11, chapter().getItemCount());
        assertTrue(requested("s_a_u.html?q=e&t=1&f=10&s=10&u="));
        tap("Charles Dickens");
        waitChapter("Charles Dickens", 2);
        assertEquals("Great Expectations", row(0));
        assertEquals("Oliver Twist", row(1));
    }

    @Test
    public void mostReadListsTheTenMostDownloadedWithoutMore() throws Exception {
        openSearchForm();
        tap(Strings.get("mostReading"));
        waitChapter(Strings.get("mostReading"), 10);
        assertEquals("War and Peace", row(0));
        assertEquals("Pride and Prejudice", row(1));
    }

    @Test
    public void lastCommentedListsTheBooksByTheirLastCommentWithIt() throws Exception {
        openSearchForm();
        tap(Strings.get("lastCommented"));
        waitChapter(Strings.get("lastCommented"), 5);
        assertEquals("Frankenstein", row(0));
        assertEquals("Darker than I expected.", subtitle(0));
        assertEquals("War and Peace", row(3));
    }

    @Test
    public void bookDetailsShowTheDescription() throws Exception {
        openBookMenu("alice");
        tap(Strings.get("bookInfo"));
        String text = dialogText();
        assertTrue(text, text.contains("Lewis Carroll"));
        assertTrue(text, text.contains("Alice follows a white rabbit down a hole."));
        closeDialog();
    }

    @Test
    public void commentsOfACatalogueBook() throws Exception {
        openBookMenu("war and");
        tap(Strings.get("comments"));
        waitChapter(Strings.get("comments"), 2);
        assertEquals("Too many names to remember.", row(0));
        tap(row(1));
        assertEquals("<p>A long read, but worth it.</p>", dialogText());
        closeDialog();
    }

    @Test
    public void theAuthorsOtherBooks() throws Exception {
        openBookMenu("pride");
        tap(Strings.get("authorBooks"));
        waitChapter("Jane Austen", 2);
        assertEquals("Emma", row(0));
        assertEquals("Pride and Prejudice", row(1));
    }

    @Test
    public void downloadPutsTheBookIntoTheChosenFolderAndTheLibrary() throws Exception {
        openBookMenu("dracula");
        tap(Strings.get("addToLibrary"));
        tap("root1/");
        tap(Strings.get("useThisFolder"));
        Emulator.waitFor("the parsed book", () -> {
            for (int i = 0; i < LibraryManager.instance.getPages().size(); i++) {
                BookRecord book = (BookRecord) LibraryManager.instance.getPages().elementAt(i);
                if (book.globalId == 9 && book.getMode() == 1) {
                    return book.sourcePath.endsWith("/dracula.fb2") && "Dracula".equals(book.title);
                }
            }
            return false;
        });
        assertTrue(new File(Emulator.root1, "dracula.fb2").isFile());
        assertEquals("file:///root1/", AppContext.instance.getProfile().downloadFolder);
        Emulator.waitFor("the download counted", () -> requested("d_b.html?&id=9&u="));
    }

    @Test
    public void theFirstRepliesUserIdIsStoredAndSentAfter() throws Exception {
        openSearchForm();
        type(Strings.get("searchBooks"), "moby");
        waitChapter("moby", 1);
        int id = AppContext.instance.getProfile().selectedIndex;
        assertTrue(id > 0);
        assertTrue(server.requests.get(0), server.requests.get(0).endsWith("u=nan"));
        String last = server.requests.get(server.requests.size() - 1);
        assertTrue(last, last.endsWith("&u=" + id));
    }
}
