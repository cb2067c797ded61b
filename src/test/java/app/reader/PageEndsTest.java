/*
 * Adds a 40-line text book to the library and queues it for parsing, then opens it in the reader
 * from its book menu. In two page modes it taps back on the first page and on past the last, and
 * checks that text is still drawn after each tap. Text on screen is measured by counting dark
 * pixels in the canvas's offscreen buffer. Between the two taps, the right key is pressed until
 * the focus index stops changing, which puts the reader on its last page; the left key then
 * returns towards the start for the next mode.
 */
package app.reader;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import a.b.d.actions.BookMenus;
import app.account.BookRecord;
import app.controller.LibraryManager;
import app.controller.TaskQueue;
import app.game.view.BookScreen;
import app.game.view.MapController;
import i18n.Strings;
import support.Books;
import support.Emulator;
import unnamed.Foliant;

/** Turning back on a book's first page, or on past its last, leaves the page on the screen. */
public class PageEndsTest {

    /** The dark pixels of the screen: the letters of the page. */
    private static int ink() throws Exception {
        // Reads the image the canvas paints into, so the count reflects what has actually been
        // drawn.
        Image screen = (Image) Emulator.field(Foliant.mainCanvas, "offscreenBuffer");
        // A full 240 by 320 area is copied with a scan length of 240, one row after another.
        int[] rgb = new int[240 * 320];
        screen.getRGB(rgb, 0, 240, 0, 0, 240, 320);
        int ink = 0;
        for (int pixel : rgb) {
            // A pixel counts as ink when the top bit of each of its red, green and blue bytes is
            // clear, so each channel is below 128: 0x404040 counts 1, 0xFFFFFF and 0x804040 count
            // 0.
            ink += (pixel & 0x808080) == 0 ? 1 : 0;
        }
        return ink;
    }

    private static void tapAndSettle(int x, int y) throws Exception {
        Emulator.tap(x, y);
        // Passes an empty task through the event queue after the tap, before the caller reads the
        // screen.
        Emulator.onEvents(() -> { });
    }

    @Test
    public void aTapBeforeTheFirstPageOrAfterTheLastKeepsTheTextInBothPageModes() throws Exception {
        Emulator.start();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            text.append("Line ").append(i).append(" of the text, with words to fill a row or two.\n");
        }
        final BookRecord book = new BookRecord();
        book.setMode(0);
        book.title = "ends.txt";
        book.sourcePath = Books.put("ends.txt", Books.utf8(text.toString()));
        LibraryManager.instance.addBook(book);
        TaskQueue.instance.enqueue(book);
        // The book was stored with mode 0 above, and the wait ends when the queued parse has moved
        // it to 1.
        Emulator.waitFor("the parse", () -> book.getMode() == 1);

        final BookScreen menu = (BookScreen) Emulator.screen();
        Emulator.onEvents(() -> menu.openChapter(new BookMenus().buildBookMenu(menu, null, book)));
        Emulator.tapRow(Strings.get("read"));
        Emulator.waitFor("the reader", () -> Emulator.screen() instanceof MapController);
        final MapController reader = (MapController) Emulator.screen();
        final BookView view = reader.getView();
        // Waiting for ink as well as a first item means the page has been painted, not only laid
        // out.
        Emulator.waitFor("the page", () -> view.getFirstItem() != null && ink() > 0);

        // sliding and instant pages; continuous scrolling springs back by itself
        for (int mode = 2; mode <= 3; mode++) {
            final int m = mode;
            Emulator.onEvents(() -> reader.setScrollMode(m));
            tapAndSettle(20, 40); // back, on the first page
            assertTrue("mode " + mode + ": a page before the first", ink() > 0);
            int at;
            do {
                at = view.getFocusIndex();
                Emulator.key(Emulator.keyOf(Canvas.RIGHT));
                Emulator.onEvents(() -> { });
            } while (view.getFocusIndex() != at);
            tapAndSettle(220, 300); // on, past the last
            assertTrue("mode " + mode + ": a page after the last", ink() > 0);
            // Goes back towards the first page for the next mode, capped at 50 presses so a focus
            // that stops moving cannot hang the test.
            for (int i = 0; i < 50 && view.getFocusIndex() > 0; i++) {
                Emulator.key(Emulator.keyOf(Canvas.LEFT));
                Emulator.onEvents(() -> { });
            }
        }
    }
}
