/*
 * Opens the reader through the book menu of a FictionBook generated here and exercises it with
 * taps, drags, holds and keys. It covers page turning, scroll modes, the top strip's buttons,
 * search, the ring menu on a held word, note links, bookmarks and drawing a picture. The book is
 * added once; each test opens the reader with read() or readFromStart(), and the @After method
 * returns to the main canvas and leaves the reader if it is still open. The helpers rows, centre,
 * words and highlighted walk the laid-out elements on the event thread to find screen positions
 * and highlighted words. tapAt maps logical coordinates on a turned screen to physical ones.
 */
package app.game.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import a.b.d.actions.BookMenus;
import a.b.d.actions.LibraryJobsTest;
import app.account.BookRecord;
import app.account.Bookmark;
import app.account.Score;
import app.controller.AppContext;
import app.controller.BookmarkStore;
import app.controller.NoteStore;
import app.controller.ThemeManager;
import app.reader.BookView;
import app.ui.Note;
import i18n.Strings;
import support.Books;
import support.Emulator;
import ui.widget.ChildRef;
import ui.widget.Element;
import ui.widget.GroupItem;
import ui.widget.ImageElement;
import ui.widget.ItemLink;
import ui.widget.RowGroup;
import unnamed.Foliant;

/** The reading screen as the book menu's "read" opens it, driven by taps, drags and keys. */
public class MapControllerTest {

    /**
     * Paragraph p's word w is WORDS[(p*7 + w*3) % 10]; for example p=1, w=0 gives "tempor". None
     * of these is "red", "fox" or "zebra", so those appear only where fb2() puts them.
     */
    private static final String[] WORDS = { "lorem", "ipsum", "dolor", "sit", "amet", "elit", "sed",
            "tempor", "magna", "aliqua" };
    /**
     * Added once for the class; every test reads this same record.
     */
    private static BookRecord book;

    @BeforeClass
    public static void addBook() throws Exception {
        Emulator.start();
        book = LibraryJobsTest.add("test.fb2", fb2());
    }

    // Two parts of twenty paragraphs; "red fox" ends paragraphs 1, 5, 9, ... of each; the first
    // part has a footnote link, a red 60x80 picture and one paragraph that begins with "zebra"
    private static String fb2() throws Exception {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><FictionBook"
                + " xmlns=\"http://www.gribuser.ru/xml/fictionbook/2.0\" xmlns:l=\"http://www.w3.org/1999/xlink\">"
                + "<description><title-info><book-title>Test</book-title></title-info></description><body>");
        for (int s = 1; s <= 2; s++) {
            b.append("<section><title><p>Part ").append(s).append("</p></title>");
            // Only part 1 has the note paragraph and the picture reference, so both lie near the
            // start of the book.
            if (s == 1) {
                b.append("<p>See the note<a l:href=\"#n1\" type=\"note\">[1]</a> in a row set out to the full width,"
                        + " more words than a row holds.</p><image l:href=\"#pic\"/>");
            }
            for (int p = 0; p < 20; p++) {
                // "zebra" starts only paragraph 3 of part 1, giving search a single hit.
                b.append(s == 1 && p == 3 ? "<p>zebra " : "<p>");
                for (int w = 0; w < 40; w++) {
                    b.append(WORDS[(p * 7 + w * 3) % WORDS.length]).append(' ');
                }
                // p % 4 == 1 holds for p = 1, 5, 9, 13 and 17, so "red fox" appears five times a
                // part, ten in all.
                b.append(p % 4 == 1 ? "red fox</p>" : "</p>");
            }
            b.append("</section>");
        }
        // The notes body holds section n1, which the "#n1" link targets, and the binary "pic"
        // holds a 60x80 PNG filled with 0xff0000 for the image reference.
        return b.append("</body><body name=\"notes\"><section id=\"n1\"><title><p>1</p></title><p>The note text.</p>"
                + "</section></body><binary id=\"pic\" content-type=\"image/png\">")
                .append(Base64.getEncoder().encodeToString(Books.png(60, 80, 0xff0000))).append("</binary></FictionBook>").toString();
    }

    @After
    public void leaveTheReader() throws Exception {
        // The main canvas is made current first, in case a test left a TextBox shown, so the soft
        // key in leave() reaches the reader.
        Display.getDisplay(Foliant.midlet).setCurrent(Foliant.mainCanvas);
        if (Emulator.screen() instanceof MapController) {
            leave();
        }
    }

    private static void bookMenu() throws Exception {
        final BookScreen screen = (BookScreen) Emulator.screen();
        Emulator.onEvents(() -> screen.openChapter(new BookMenus().buildBookMenu(screen, null, book)));
    }

    /** The book menu's "read". */
    private static MapController read() throws Exception {
        bookMenu();
        Emulator.tapRow(Strings.get("read"));
        // First waits for the reader screen, then flushes its opening events, then waits until a
        // first element is laid out.
        Emulator.waitFor("the reader", () -> Emulator.screen() instanceof MapController);
        Emulator.onEvents(() -> { }); // its opening done
        final MapController reader = (MapController) Emulator.screen();
        Emulator.waitFor("the page", () -> reader.getView().getFirstItem() != null);
        return reader;
    }

    /** Read from the start, once the picture near it has loaded. */
    private static MapController readFromStart() throws Exception {
        // The saved position is removed so the reader opens at the book's start.
        Bookmark position = BookmarkStore.instance.findPosition(book);
        if (position != null) {
            BookmarkStore.instance.remove(position);
        }
        MapController reader = read();
        final Element picture = picture(reader.getView());
        // The provider's private image sink is read so its loading flag can be polled with the
        // picture's height.
        final Object loader = Emulator.field(reader.getView().provider, "imageSink");
        Emulator.waitFor("the picture drawn", () -> picture.getHeight() != 50 && !(Boolean) Emulator.field(loader, "loading"));
        return reader;
    }

    private static Element picture(BookView view) throws Exception {
        Element[] e = { null };
        Emulator.onEvents(() -> {
            // Walks forward with loadNext to the first image element; e is an array so the lambda
            // can hand it back.
            for (e[0] = view.getFirstItem(); !(e[0] instanceof ImageElement); e[0] = view.loadNext(e[0])) {
            }
        });
        return e[0];
    }

    private static void leave() throws Exception {
        // The right soft key leaves the reader, and the wait ends once the menu screen is back.
        Emulator.key(GameCanvasView.SOFT_RIGHT_KEY);
        Emulator.waitFor("the menu", () -> Emulator.screen() instanceof BookScreen);
    }

    private static void press(int gameAction, final BookView view) throws Exception {
        // A turn is detected by the focus index changing, not by a fixed delay.
        final int at = view.getFocusIndex();
        Emulator.key(Emulator.keyOf(gameAction));
        Emulator.waitFor("the page turned", () -> view.getFocusIndex() != at);
    }

    /** A tap at logical coordinates of the turned screen. */
    private static void tapAt(int x, int y) {
        // The physical screen is 240x320; for code 5, logical (23, 216) becomes physical (24, 23).
        int orientation = Foliant.mainCanvas.getOrientation();
        if (orientation == 5) {
            Emulator.tap(240 - y, x);
        } else if (orientation == 3) {
            Emulator.tap(240 - x, 320 - y);
        } else if (orientation == 6) {
            Emulator.tap(y, 320 - x);
        } else {
            Emulator.tap(x, y);
        }
    }

    /** A tap on button index of the count buttons the top strip shows (44 pixels and a gap each). */
    private static void strip(int index, int count, BookView view) {
        // Buttons start where a row of count 45-pixel slots would be centred; for 4 buttons on a
        // 240-wide view this starts at 30, so button 1 is tapped at x = 30 + 45 + 22 = 97.
        tapAt((view.getWidth() - 45 * count) / 2 + 45 * index + 22, 25);
    }

    /**
     * The text rows from the top of the screen to a screen below it, with each row's top and bottom,
     * read on the event thread, where the view reads its book.
     */
    private static List<Object[]> rows(BookView view) throws Exception {
        // Each entry is the row, its top and its bottom; top is the element's y plus the row's
        // offsetX, and bottom adds getWidth(), so here both measure vertically.
        List<Object[]> rows = new ArrayList<>();
        Emulator.onEvents(() -> {
            int y = view.getFirstItem().posY;
            // Stops at the end of the book or once y reaches two screen heights.
            for (Element e = view.getFirstItem(); e != null && y < 2 * view.getHeight(); y += e.getHeight(), e = view.loadNext(e)) {
                if (e instanceof GroupItem) {
                    for (Object row : ((GroupItem) e).rows) {
                        RowGroup r = (RowGroup) row;
                        rows.add(new Object[] { r, y + r.offsetX, y + r.offsetX + r.getWidth() });
                    }
                }
            }
        });
        return rows;
    }

    /** The centre of the chunk that holds the word. */
    private static int[] centre(BookView view, ItemLink word) throws Exception {
        for (Object[] row : rows(view)) {
            for (Object chunk : ((RowGroup) row[0]).items) {
                ChildRef c = (ChildRef) chunk;
                if (c.item == word) {
                    // x is the chunk's own centre; y is halfway between the row's top and bottom.
                    return new int[] { c.x + c.getWidth() / 2, ((Integer) row[1] + (Integer) row[2]) / 2 };
                }
            }
        }
        // null when the word is not in the rows within two screens.
        return null;
    }

    private static List<ItemLink> words(BookView view) throws Exception {
        List<ItemLink> words = new ArrayList<>();
        for (Object[] row : rows(view)) {
            // Only rows wholly within the screen, from 0 to the view height, count as shown.
            if ((Integer) row[1] >= 0 && (Integer) row[2] <= view.getHeight()) {
                for (Object chunk : ((RowGroup) row[0]).items) {
                    words.add(((ChildRef) chunk).item);
                }
            }
        }
        return words;
    }

    private static String highlighted(BookView view) throws Exception {
        StringBuilder text = new StringBuilder();
        for (ItemLink word : words(view)) {
            // A word counts as highlighted when its extraSpace is positive; each is followed by a
            // space, so a single "zebra" hit yields "zebra ".
            if (word.extraSpace > 0) {
                text.append(word.text).append(' ');
            }
        }
        return text.toString();
    }

    @Test
    public void aKeyTurnsToTheRowAfterThePageAndLeavingKeepsThePosition() throws Exception {
        BookView view = readFromStart().getView();
        press(Canvas.RIGHT, view);
        press(Canvas.RIGHT, view); // past the picture
        List<Object[]> rows = rows(view);
        int next = 0;
        // Finds the first row whose bottom passes the screen's foot, the first row not wholly
        // shown; the next page must begin with its first word.
        while ((Integer) rows.get(next)[2] <= view.getHeight()) {
            next++;
        }
        int expected = ((RowGroup) rows.get(next)[0]).getItem(0).item.index;
        press(Canvas.RIGHT, view);
        assertEquals(expected, view.getFocusIndex());

        leave();
        // The saved position and a reopened reader both come back to that same word.
        assertEquals(expected, BookmarkStore.instance.findPosition(book).pageIndex);
        assertEquals(expected, read().getView().getFocusIndex());
        leave();
    }

    @Test
    public void rowsAreOneLineHigh() throws Exception {
        BookView view = readFromStart().getView();
        for (Object[] row : rows(view)) {
            RowGroup r = (RowGroup) row[0];
            // A row's width is one line height plus its spacing, which is how a single-line row
            // measures here.
            assertEquals(r.getItem(0).getLineHeight() + r.spacing, r.getWidth());
        }
        leave();
    }

    @Test
    public void tapsAndDragsTurnThePagesInEachMode() throws Exception {
        final MapController reader = readFromStart();
        final BookView view = reader.getView();
        press(Canvas.RIGHT, view);
        for (int mode = 1; mode <= 3; mode++) {
            final int m = mode;
            Emulator.onEvents(() -> reader.setScrollMode(m));
            final int start = view.getFocusIndex();
            // A tap low on the right turns forward, and a drag down to the right turns back, in
            // each of modes 1 to 3.
            Emulator.tap(200, 280);
            Emulator.waitFor("mode " + mode + ": a tap turns forward", () -> view.getFocusIndex() > start);
            final int after = view.getFocusIndex();
            Emulator.drag(40, 130, 200, 250);
            Emulator.waitFor("mode " + mode + ": a drag turns back", () -> view.getFocusIndex() < after);
        }
        // The mode is stored in the profile, so mode 2 is set back before the reader is left.
        Emulator.onEvents(() -> reader.setScrollMode(2));
        leave();
    }

    @Test
    public void theStripChangesTheScrollMode() throws Exception {
        final BookView view = read().getView();
        // A tap in the middle of the page shows the strip.
        Emulator.tap(120, 160); // the strip
        strip(1, 7, view); // scroll modes: back, continuous, sliding, instant
        strip(1, 4, view);
        Emulator.waitFor("continuous scroll", () -> view.getMode() == 1);
        // The chosen mode is also stored in the profile.
        assertEquals(1, AppContext.instance.getProfile().scrollMode);
        Emulator.tap(120, 160);
        strip(1, 7, view);
        strip(2, 4, view);
        Emulator.waitFor("sliding pages", () -> view.getMode() == 2);
        leave();
    }

    @Test
    public void theStripSwitchesTheProfile() throws Exception {
        final Note first = ThemeManager.instance.getActiveTheme();
        // The copy is the last theme in the list; its background is changed so it differs from the
        // first.
        ThemeManager.instance.copyTheme(first, "Night");
        Vector themes = ThemeManager.instance.getThemes();
        final Note night = (Note) themes.lastElement();
        night.backgroundColor = 0x404040;
        final BookView view = read().getView();
        Emulator.tap(120, 160);
        strip(2, 7, view); // profiles: back, one button a profile
        // One is added to the index and the count because button 0 of the profile row is back.
        strip(themes.indexOf(night) + 1, themes.size() + 1, view);
        Emulator.waitFor("the night profile", () -> ThemeManager.instance.getActiveTheme() == night);
        assertSame(night, view.getStyle());
        Emulator.tap(120, 160);
        strip(2, 7, view);
        strip(themes.indexOf(first) + 1, themes.size() + 1, view);
        Emulator.waitFor("the first profile", () -> view.getStyle() == first);
        // The copied theme is deleted, so later tests see the original theme list.
        ThemeManager.instance.deleteTheme(night);
        leave();
    }

    @Test
    public void theStripTurnsThePage() throws Exception {
        final BookView view = read().getView();
        int[] codes = { 5, 3, 6, 0 };
        int[] buttons = { 1, 2, 3, 0 }; // 0, 90, 180 and 270 degrees
        for (int i = 0; i < codes.length; i++) {
            final int code = codes[i];
            // The tap is made through tapAt, since the screen may already be turned by the
            // previous pass.
            tapAt(view.getWidth() / 2, view.getHeight() / 2);
            strip(3, 7, view);
            strip(buttons[i], 4, view);
            Emulator.waitFor("orientation " + code, () -> Foliant.mainCanvas.getOrientation() == code);
            // Codes 5 and 6 swap the view's sides to 320x240; 3 and 0 keep 240x320.
            boolean across = code == 5 || code == 6;
            assertEquals(across ? 320 : 240, view.getWidth());
            assertEquals(across ? 240 : 320, view.getHeight());
            assertEquals(code, AppContext.instance.getProfile().bookOrientation);
            // More than twenty fully shown words shows the page was laid out again for the new
            // size.
            assertTrue(words(view).size() > 20);
        }
        leave();
    }

    @Test
    public void aSearchHighlightsTheHitsAndTheBarStepsThroughThem() throws Exception {
        final MapController reader = readFromStart();
        final BookView view = reader.getView();
        // searchText runs on the event thread and moves the focus to the hit's page.
        Emulator.onEvents(() -> reader.searchText("zebra"));
        final int zebra = view.getFocusIndex();
        // Only the one word is highlighted, with the space highlighted() appends.
        assertEquals("zebra ", highlighted(view));
        Emulator.onEvents(() -> reader.searchText("zebra")); // from a page that begins at the only hit
        assertEquals(zebra, view.getFocusIndex());

        // The query's case differs from the text's "red fox", and the match is still expected.
        Emulator.onEvents(() -> reader.searchText("Red Fox"));
        // The highlighted text is also the failure message, so a failure shows what was
        // highlighted.
        assertTrue(highlighted(view), highlighted(view).matches("red fox .*"));
        final int first = view.getFocusIndex();
        Emulator.key(Emulator.keyOf(Canvas.RIGHT)); // the bar's next
        Emulator.waitFor("the second hit", () -> view.getFocusIndex() > first);
        final int second = view.getFocusIndex();
        assertTrue(highlighted(view).startsWith("red fox"));

        // The page is turned to code 5 so the search bar's taps below go through the turned
        // mapping.
        Emulator.onEvents(() -> reader.setBookOrientation(5));
        tapAt(23, 216); // the bar's previous, at the foot of the turned page
        Emulator.waitFor("the first hit", () -> view.getFocusIndex() < second);
        assertTrue(highlighted(view).startsWith("red fox"));
        tapAt(160, 216); // the bar's close
        Emulator.waitFor("no highlights", () -> highlighted(view).isEmpty());
        // Orientation 0 is set back before leaving, so later tests read an unturned page.
        Emulator.onEvents(() -> reader.setBookOrientation(0));
        leave();
    }

    @Test
    public void theRingMenuQuotesCopiesAndSearchesTheWordHeldDown() throws Exception {
        final MapController reader = readFromStart();
        final BookView view = reader.getView();
        press(Canvas.RIGHT, view);
        press(Canvas.RIGHT, view); // past the picture
        // The eleventh fully shown word, taken after the picture, so it lies in plain text.
        ItemLink word = words(view).get(10);
        final int[] at = centre(view, word);
        final String text = word.text;
        int[] ring = { 0, 2, 3 }; // quote, copy, search
        for (int item : ring) {
            // Holding for 900 ms opens the ring with the held word selected.
            Emulator.hold(at[0], at[1], 900);
            Emulator.waitFor("the ring", () -> text.equals(reader.getSelectedText()));
            // RIGHT is pressed item + 1 times, so 1, 3 and 4 presses for the three entries.
            for (int i = 0; i <= item; i++) {
                Emulator.key(Emulator.keyOf(Canvas.RIGHT));
            }
            Emulator.key(Emulator.keyOf(Canvas.FIRE));
            Emulator.waitFor("the ring closed", () -> reader.getSelectedText().isEmpty());
            if (item == 0) {
                // A quote is saved as the book's last note, with the word's text and its index as
                // the offset.
                Score quote = (Score) NoteStore.instance.getNotesForBook(book).lastElement();
                assertEquals(text, quote.text);
                assertEquals(word.index, quote.offset);
            } else if (item == 2) {
                Emulator.waitFor("the text box", () -> Display.getDisplay(Foliant.midlet).getCurrent() instanceof TextBox);
                assertEquals(text, ((TextBox) Display.getDisplay(Foliant.midlet).getCurrent()).getString());
                // After the copy's text box, the main canvas is made current again so the next
                // hold reaches the reader.
                Display.getDisplay(Foliant.midlet).setCurrent(Foliant.mainCanvas);
                Emulator.waitFor("the reader again", () -> Foliant.mainCanvas.isShown());
            } else {
                assertTrue(highlighted(view).startsWith(text));
            }
        }
        leave();
    }

    @Test
    public void aTapOnANoteShowsItsText() throws Exception {
        MapController reader = readFromStart();
        ItemLink note = null;
        // The last word with a link is kept; in this book that is the footnote's "[1]".
        for (ItemLink word : words(reader.getView())) {
            if (word.link != null) {
                note = word;
            }
        }
        int[] at = centre(reader.getView(), note);
        Emulator.tap(at[0], at[1]);
        // The reader's private dialog field is set while the note is shown and cleared once it is
        // closed.
        Emulator.waitFor("the note", () -> Emulator.field(reader, "dialog") != null);
        Emulator.key(GameCanvasView.SOFT_RIGHT_KEY);
        Emulator.waitFor("the page again", () -> Emulator.field(reader, "dialog") == null);
        leave();
    }

    @Test
    public void theStripAddsABookmark() throws Exception {
        BookView view = read().getView();
        final int count = BookmarkStore.instance.getBookmarks(book).size();
        Emulator.tap(120, 160);
        strip(5, 7, view); // exit, mode, profile, rotation, search, bookmark, selection
        Emulator.waitFor("a bookmark", () -> BookmarkStore.instance.getBookmarks(book).size() == count + 1);
        // The new bookmark is the last one in the list and points at the focused position.
        assertEquals(view.getFocusIndex(), ((Bookmark) BookmarkStore.instance.getBookmarks(book).lastElement()).pageIndex);
        leave();
    }

    @Test
    public void thePictureIsDrawnInTheText() throws Exception {
        BookView view = readFromStart().getView();
        Element picture = picture(view);
        // The canvas's private offscreen buffer is read to sample what was drawn.
        Image screen = (Image) Emulator.field(Foliant.mainCanvas, "offscreenBuffer");
        int[] pixel = new int[1];
        Emulator.onEvents(() -> {
            int y = view.getFirstItem().posY;
            // Adds the heights of the elements above the picture to find its top, then samples the
            // picture's middle row at x = 120.
            for (Element e = view.getFirstItem(); e != picture; e = view.loadNext(e)) {
                y += e.getHeight();
            }
            screen.getRGB(pixel, 0, 1, 120, y + picture.getHeight() / 2, 1, 1);
        });
        // The mask keeps the top two bits of each channel, so this passes when red is at least
        // 0xc0 and green and blue are below 0x40.
        assertEquals(0xc00000, pixel[0] & 0xc0c0c0); // red
        leave();
    }

}
