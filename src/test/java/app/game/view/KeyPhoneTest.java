/*
 * Starts the emulator with the keyphone device profile and drives the menus only by game-action
 * keys and the two soft keys. After each step it checks which chapter is shown and which row is
 * selected. The helpers chain: homeThenSettings resets the screen to the home menu and opens
 * settings, and homeThenDisplayOrientation goes on two more chapters. Several tests begin from
 * those paths. Every check polls with Emulator.waitFor until both the title and the selected row
 * match, so key presses need not be handled before the next line runs.
 */
package app.game.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static support.Emulator.chapter;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import a.b.d.actions.HomeMenu;
import app.controller.AppContext;
import app.controller.Storage;
import app.ui.Settings;
import app.ui.list.CheckBoxItem;
import app.ui.list.ItemList;
import app.ui.list.LabelItem;
import app.ui.list.ListItem;
import app.ui.list.TextItemView;
import i18n.Strings;
import support.Emulator;
import unnamed.Foliant;

/** The menu screen on a phone without a touch screen: keys and soft keys. */
public class KeyPhoneTest {

    /**
     * Fetched once for the class and shared by every test.
     */
    private static BookScreen screen;

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start("org/microemu/device/default/keyphone.xml");
        screen = (BookScreen) Emulator.screen();
    }

    /**
     * Scans the current chapter from the top and returns the first selected row's index, or -1
     * when none is selected.
     */
    private static int selected() throws Exception {
        for (int i = 0; i < chapter().getItemCount(); i++) {
            if (chapter().getItem(i).isSelected()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The title and row also make up the description shown if the wait times out.
     */
    private static void waitFor(final String title, final int row) throws Exception {
        Emulator.waitFor(title + " row " + row, () -> title.equals(chapter().getTitle()) && selected() == row);
    }

    /**
     * Maps the game action to this device's key code and sends it the given number of times.
     */
    private static void key(int gameAction, int times) {
        for (int i = 0; i < times; i++) {
            Emulator.key(Emulator.keyOf(gameAction));
        }
    }

    /** The home menu, and its fourth row: settings. */
    private static void homeThenSettings() throws Exception {
        // resetChapter replaces the whole stack with a new home menu, so each test starts at its
        // top whatever an earlier test left.
        Emulator.onEvents(() -> screen.resetChapter(new HomeMenu().buildMainMenu(screen)));
        assertEquals(5, chapter().getItemCount());
        waitFor(Strings.get("home"), 0);
        // Three DOWN presses from row 0 reach row 3, the fourth row.
        key(Canvas.DOWN, 3);
        key(Canvas.FIRE, 1);
        waitFor(Strings.get("settings"), 0);
    }

    /** Settings, then its common settings, then their third row: display orientation. */
    private static void homeThenDisplayOrientation() throws Exception {
        homeThenSettings();
        // Common settings is row 0 of settings, so FIRE opens it without moving.
        key(Canvas.FIRE, 1);
        waitFor(Strings.get("commonSettings"), 0);
        // Two DOWN presses reach row 2 of common settings.
        key(Canvas.DOWN, 2);
        key(Canvas.FIRE, 1);
        waitFor(Strings.get("displayOrientation"), 0);
    }

    @Test
    public void homeRowsOpenTheirChaptersAndTheSoftKeysGoBackAndHome() throws Exception {
        homeThenSettings();
        Emulator.key(GameCanvasView.SOFT_RIGHT_KEY); // back, to the row it came from
        waitFor(Strings.get("home"), 3);

        // Three UP presses from row 3 return to row 0, which opens the library.
        key(Canvas.UP, 3);
        key(Canvas.FIRE, 1);
        waitFor(Strings.get("library"), 0);
        Emulator.key(GameCanvasView.SOFT_LEFT_KEY); // home
        waitFor(Strings.get("home"), 0);
    }

    @Test
    public void theHomeKeyFromADeepChapterShowsTheHomeMenuAtItsTop() throws Exception {
        homeThenDisplayOrientation();
        Emulator.key(GameCanvasView.SOFT_LEFT_KEY); // home, three chapters deep
        waitFor(Strings.get("home"), 0);
        // Offset 0 means the home menu is shown scrolled to its top, not where it was left.
        assertEquals(0, chapter().getOffsetY());
    }

    @Test
    public void keysSkipLabelsWrapAroundAndScrollTheSelectionIntoView() throws Exception {
        final ItemList list = new ItemList(screen);
        list.setTitle("rows");
        // Twelve rows with a label at index 2, which the selection must step over.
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
        Emulator.onEvents(() -> screen.resetChapter(list));
        waitFor("rows", 0);

        // Two DOWN presses from row 0 end on row 3, because the label at 2 is skipped: 0, 1, 3.
        key(Canvas.DOWN, 2);
        waitFor("rows", 3);
        // Eight more presses go from 3 through 4..11 and end on the last row.
        key(Canvas.DOWN, 8);
        waitFor("rows", 11);
        // The list's visible height is the screen height less the header, so the last row must lie
        // between 0 and this bottom.
        final int bottom = screen.getHeight() - BookScreen.getHeaderHeight(screen);
        final ListItem last = list.getItem(11);
        Emulator.waitFor("the last row in view", () -> last.getY() >= 0 && last.getY() + last.getTotalHeight() <= bottom);
        // A negative offset shows the list scrolled to bring the last row into view.
        assertTrue(list.getOffsetY() < 0);

        // DOWN on the last row wraps to row 0, and the list must scroll back to offset 0.
        key(Canvas.DOWN, 1);
        waitFor("rows", 0);
        Emulator.waitFor("the list scrolled back to its top", () -> list.getOffsetY() == 0);
        // UP on row 0 wraps back to the last row, 11.
        key(Canvas.UP, 1);
        waitFor("rows", 11);
    }

    @Test
    public void joystickSyncIsKeptAndTurnsTheKeysWithTheMenu() throws Exception {
        homeThenDisplayOrientation();
        key(Canvas.DOWN, 2); // past the label
        waitFor(Strings.get("displayOrientation"), 3);
        // Row 3 of display orientation is the joystick-sync check box; its title confirms the
        // right row.
        final CheckBoxItem sync = (CheckBoxItem) chapter().getItem(3);
        assertEquals(Strings.get("synchronizeJoystick"), sync.getTitleText());
        key(Canvas.FIRE, 1);
        // An empty event is flushed so the FIRE press has been handled before the check box is
        // read.
        Emulator.onEvents(() -> { });
        assertTrue(sync.isChecked());
        // The setting is read back from storage record 1, which shows the toggle is saved as well
        // as shown.
        assertEquals(1, ((Settings) Storage.loadObject(1, new Settings())).joystickSync);

        try {
            // handle(5) turns the screen; the finally block turns it back with handle(0), so later
            // tests are not left on a turned screen.
            Emulator.onEvents(() -> Foliant.handler.handle(5));
            key(Canvas.LEFT, 1); // on the turned screen this is down: to the next row, not back
            waitFor(Strings.get("displayOrientation"), 4);
            // Syncing is switched off in the profile directly, so the next LEFT is taken as
            // unturned.
            AppContext.instance.getProfile().joystickSync = 0;
            key(Canvas.LEFT, 1); // unsynced, left is back
            // Back lands on common settings with row 2 selected, the row display orientation was
            // opened from.
            waitFor(Strings.get("commonSettings"), 2);
        } finally {
            Emulator.onEvents(() -> Foliant.handler.handle(0));
        }
    }
}
