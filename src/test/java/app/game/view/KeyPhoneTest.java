package app.game.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import a.b.d.actions.HomeMenu;
import app.ui.list.ItemList;
import app.ui.list.LabelItem;
import app.ui.list.ListItem;
import app.ui.list.TextItemView;
import i18n.Strings;
import support.Emulator;

/** The menu screen on a phone without a touch screen: keys and soft keys. */
public class KeyPhoneTest {

    private static BookScreen screen;

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start("org/microemu/device/default/keyphone.xml");
        screen = (BookScreen) Emulator.screen();
    }

    private static ItemList chapter() {
        return BookScreen.getChapter(screen);
    }

    private static int selected() {
        for (int i = 0; i < chapter().getItemCount(); i++) {
            if (chapter().getItem(i).isSelected()) {
                return i;
            }
        }
        return -1;
    }

    private static void waitFor(final String title, final int row) throws Exception {
        Emulator.waitFor(title + " row " + row, () -> title.equals(chapter().getTitle()) && selected() == row);
    }

    private static void key(int gameAction, int times) {
        for (int i = 0; i < times; i++) {
            Emulator.key(Emulator.keyOf(gameAction));
        }
    }

    @Test
    public void homeRowsOpenTheirChaptersAndTheSoftKeysGoBackAndHome() throws Exception {
        screen.resetChapter(new HomeMenu().buildMainMenu(screen));
        assertEquals(5, chapter().getItemCount());
        waitFor(Strings.get("home"), 0);

        key(Canvas.DOWN, 3);
        key(Canvas.FIRE, 1);
        waitFor(Strings.get("settings"), 0);
        Emulator.key(GameCanvasView.SOFT_RIGHT_KEY); // back, to the row it came from
        waitFor(Strings.get("home"), 3);

        key(Canvas.UP, 3);
        key(Canvas.FIRE, 1);
        waitFor(Strings.get("library"), 0);
        Emulator.key(GameCanvasView.SOFT_LEFT_KEY); // home
        waitFor(Strings.get("home"), 0);
    }

    @Test
    public void keysSkipLabelsWrapAroundAndScrollTheSelectionIntoView() throws Exception {
        final ItemList list = new ItemList(screen);
        list.setTitle("rows");
        for (int i = 0; i < 12; i++) {
            ListItem item;
            if (i == 2) {
                item = new LabelItem();
            } else {
                item = new TextItemView();
                ((TextItemView) item).setTitleText("row " + i);
            }
            list.addItem(item);
        }
        screen.resetChapter(list);
        waitFor("rows", 0);

        key(Canvas.DOWN, 2);
        waitFor("rows", 3);
        key(Canvas.DOWN, 8);
        waitFor("rows", 11);
        final int bottom = screen.getHeight() - BookScreen.getHeaderHeight(screen);
        final ListItem last = list.getItem(11);
        Emulator.waitFor("the last row in view", () -> last.getY() >= 0 && last.getY() + last.getTotalHeight() <= bottom);
        assertTrue(list.getOffsetY() < 0);

        key(Canvas.DOWN, 1);
        waitFor("rows", 0);
        Emulator.waitFor("the list scrolled back to its top", () -> list.getOffsetY() == 0);
        key(Canvas.UP, 1);
        waitFor("rows", 11);
    }
}
