package a.b.d.actions;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import app.controller.AppContext;
import app.controller.Storage;
import app.game.view.BookScreen;
import app.ui.Settings;
import app.ui.list.CheckBoxItem;
import app.ui.list.ItemList;
import i18n.Strings;
import support.Emulator;
import unnamed.Foliant;

/** Joystick sync, shown on a phone without a touch screen: the keys follow the turned menu. */
public class JoystickSyncTest {

    private static ItemList chapter() throws Exception {
        return SettingsJobsTest.chapter();
    }

    private static int selected() throws Exception {
        for (int i = 0; i < chapter().getItemCount(); i++) {
            if (chapter().getItem(i).isSelected()) {
                return i;
            }
        }
        return -1;
    }

    private static void key(int gameAction, int times) {
        for (int i = 0; i < times; i++) {
            Emulator.key(Emulator.keyOf(gameAction));
        }
    }

    private static void waitFor(final String title, final int row) throws Exception {
        Emulator.waitFor(title + " row " + row, () -> title.equals(chapter().getTitle()) && selected() == row);
    }

    @Test
    public void joystickSyncIsKeptAndTurnsTheKeysWithTheMenu() throws Exception {
        Emulator.start("org/microemu/device/default/keyphone.xml");
        BookScreen screen = (BookScreen) Emulator.screen();
        screen.resetChapter(new HomeMenu().buildMainMenu(screen));
        waitFor(Strings.get("home"), 0);
        key(Canvas.DOWN, 3);
        key(Canvas.FIRE, 1);
        waitFor(Strings.get("settings"), 0);
        key(Canvas.FIRE, 1);
        waitFor(Strings.get("commonSettings"), 0);
        key(Canvas.DOWN, 2);
        key(Canvas.FIRE, 1);
        waitFor(Strings.get("displayOrientation"), 0);
        key(Canvas.DOWN, 2); // past the label
        waitFor(Strings.get("displayOrientation"), 3);
        final CheckBoxItem sync = (CheckBoxItem) chapter().getItem(3);
        assertEquals(Strings.get("synchronizeJoystick"), sync.getTitleText());
        key(Canvas.FIRE, 1);
        Emulator.waitFor("the sync on", () -> sync.isChecked());
        assertEquals(1, ((Settings) Storage.loadObject(1, new Settings())).joystickSync);

        try {
            Foliant.handler.handle(5);
            key(Canvas.LEFT, 1); // on the turned screen this is down: to the first row, not back
            waitFor(Strings.get("displayOrientation"), 0);
            AppContext.instance.getProfile().joystickSync = 0;
            key(Canvas.LEFT, 1); // unsynced, left is back
            waitFor(Strings.get("commonSettings"), 2);
        } finally {
            Foliant.handler.handle(0);
        }
    }
}
