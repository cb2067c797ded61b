package app.game.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import app.controller.AppContext;
import app.ui.list.ItemList;
import app.ui.list.TextItemView;
import i18n.Strings;
import support.Emulator;
import unnamed.Foliant;

public class BookScreenTest {

    private static BookScreen screen;

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
        screen = (BookScreen) Emulator.screen();
    }

    private static ItemList chapter() {
        return BookScreen.getChapter(screen);
    }

    private static void waitForChapter(final String title) throws Exception {
        Emulator.waitFor("chapter " + title, () -> title.equals(chapter().getTitle()));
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
                child.setActionListener(() -> screen.popChapter(parent()));
                screen.openChapter(child);
            });
            list.addItem(row);
        }
        return list;
    }

    @Test
    public void backRestoresTheParentsScrollOffset() throws Exception {
        screen.openChapter(parent());
        Emulator.drag(120, 250, 120, 100);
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

        Emulator.tap(60, 150);
        waitForChapter("child");
        Emulator.tap(200, 20); // header button: back
        waitForChapter("parent");
        assertEquals(offset, chapter().getOffsetY());
    }

    @Test
    public void orientationHandlerTurnsTheScreenAndItsInput() throws Exception {
        try {
            Foliant.handler.handle(5);
            assertEquals(5, Foliant.mainCanvas.getOrientation());
            assertEquals(320, screen.getWidth());
            assertEquals(240, screen.getHeight());
            // the toolbar's settings button, fourth of five along the turned bottom edge
            Emulator.tap(25, 228);
            waitForChapter(Strings.get("settings"));

            Foliant.handler.handle(12345); // follow the accelerometer: the canvas stays as it is
            assertEquals(5, Foliant.mainCanvas.getOrientation());

            AppContext.instance.getProfile().menuOrientation = 6;
            Foliant.mainCanvas.setScreen(screen, true, 500); // shown again, as after reading
            assertEquals(6, Foliant.mainCanvas.getOrientation());
        } finally {
            AppContext.instance.getProfile().menuOrientation = 0;
            Foliant.handler.handle(0);
        }
    }
}
