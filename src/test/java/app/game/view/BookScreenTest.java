/*
 * Drives the shared BookScreen through the emulator's default touch device. It checks that going
 * back restores a list's scroll offset, that keys still move the selection while a fling runs, and
 * that taps in quick succession are each counted. The screen is fetched once before all tests, and
 * chapter() reads the list shown at that moment. Changes to the screen are posted with
 * Emulator.onEvents, and results are polled with Emulator.waitFor rather than read right after an
 * input.
 */
package app.game.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.Test;

import app.ui.list.ItemList;
import app.ui.list.TextItemView;
import i18n.Strings;
import support.Emulator;
import unnamed.Foliant;

public class BookScreenTest {

    /**
     * Set once in start and shared by every test, so each test replaces or opens its own chapter
     * on it.
     */
    private static BookScreen screen;

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
        screen = (BookScreen) Emulator.screen();
    }

    private static ItemList chapter() {
        return BookScreen.getChapter(screen);
    }

    /** A new list of 20 rows each opening a child whose back rebuilds this list anew, as the menus do. */
    private static ItemList parent() {
        ItemList list = new ItemList(screen);
        list.setTitle("parent");
        for (int i = 0; i < 20; i++) {
            TextItemView row = new TextItemView();
            row.setTitleText("row " + i);
            row.setListener(() -> {
                ItemList child = new ItemList(screen);
                child.setTitle("child");
                // Back pops to a freshly built parent, so the offset the test checks cannot be
                // carried by the list object itself; the screen has to restore it.
                child.setActionListener(() -> screen.popChapter(parent()));
                screen.openChapter(child);
            });
            list.addItem(row);
        }
        return list;
    }

    @Test
    public void backRestoresTheParentsScrollOffset() throws Exception {
        Emulator.onEvents(() -> screen.openChapter(parent()));
        // Dragging upward by 150 pixels scrolls the list down, which makes its offset negative.
        Emulator.drag(120, 250, 120, 100);
        // The first poll compares against 1, which a settled offset below -100 never equals, so at
        // least two polls 200 ms apart must agree and no animation must be running.
        final int[] last = { 1 };
        Emulator.waitFor("the list to settle", () -> {
            int now = chapter().getOffsetY();
            boolean still = !BookScreen.isAnimating(screen) && now == last[0];
            last[0] = now;
            Thread.sleep(200);
            return still;
        });
        int offset = chapter().getOffsetY();
        assertTrue(offset < -100);

        // Every row opens a child, so whichever row lies under this point after the scroll will
        // do.
        Emulator.tap(60, 150);
        Emulator.waitForChapter("child");
        Emulator.tap(200, 20); // header button: back
        Emulator.waitForChapter("parent");
        // The offset must come back exactly, not just near the top.
        assertEquals(offset, chapter().getOffsetY());
    }

    @Test
    public void keysDuringAFlingMoveTheSelection() throws Exception {
        // The chapter is replaced here rather than opened, so this test does not stack on the
        // previous test's chapters.
        Emulator.onEvents(() -> screen.replaceChapterQuietly(parent()));
        Emulator.drag(120, 250, 120, 100);
        for (int i = 0; i < 6; i++) {
            // Six DOWN presses are expected to leave row index 5 selected once the queue drains.
            Emulator.key(Emulator.keyOf(Canvas.DOWN));
        }
        Emulator.onEvents(() -> { }); // fails when the fling's thread and the keys wait for each other
        assertTrue(chapter().getItem(5).isSelected());
    }

    @Test
    public void aTapSoonAfterAnotherRegistersToo() throws Exception {
        // A one-element array, so the row's listener lambda can count taps.
        final int[] taps = { 0 };
        final ItemList list = new ItemList(screen);
        TextItemView row = new TextItemView();
        row.setTitleText("row");
        row.setListener(() -> taps[0]++);
        list.addItem(row);
        Emulator.onEvents(() -> screen.replaceChapterQuietly(list));
        // The second tap comes 350 ms after the first, to check that the first tap's hold timer
        // does not swallow it.
        Emulator.tap(120, 70);
        Thread.sleep(350);
        Emulator.hold(120, 70, 200); // released after the first tap's hold timer has run out
        Emulator.waitFor("both taps", () -> taps[0] == 2);
        Emulator.display().pointerPressed(120, 70); // released at once, handled after the hold delay
        // Queued between the press and the release, this busy-waits about 0.7 s on the event
        // thread, so the release is handled only after the hold delay has passed; the tap must
        // still count as a third.
        Display.getDisplay(Foliant.midlet).callSerially(() -> { for (long t = System.nanoTime(); System.nanoTime() - t < 7e8; ) { } });
        Emulator.display().pointerReleased(120, 70);
        Emulator.waitFor("a third tap", () -> taps[0] == 3);
    }
}
