package app.game.view;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import i18n.Strings;
import support.Emulator;

public class StartTest {

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    private static String chapter() {
        return BookScreen.getChapter((BookScreen) Emulator.screen()).getTitle();
    }

    private static void waitForChapter(final String title) throws Exception {
        Emulator.waitFor("chapter " + title, new Emulator.Condition() {
            public boolean holds() {
                return title.equals(chapter());
            }
        });
    }

    @Test
    public void startShowsTheLibraryAndTheToolbarAndBackNavigate() throws Exception {
        assertEquals(Strings.get("library"), chapter());

        Emulator.tap(170, 300); // toolbar: settings
        waitForChapter(Strings.get("settings"));
        Emulator.tap(26, 300); // toolbar: library
        waitForChapter(Strings.get("library"));

        Emulator.tap(120, 70); // "All books"
        waitForChapter(Strings.get("allBooks"));
        Emulator.key(Emulator.keyOf(Canvas.LEFT));
        waitForChapter(Strings.get("library"));
    }

    @Test
    public void yesInTheExitDialogEndsTheMidlet() throws Exception {
        Emulator.tap(218, 300); // toolbar: exit
        Emulator.waitFor("the exit dialog", new Emulator.Condition() {
            public boolean holds() throws Exception {
                return dialog() != null;
            }
        });
        Emulator.key(Emulator.keyOf(Canvas.LEFT)); // focus on "yes"
        Emulator.key(Emulator.keyOf(Canvas.FIRE));
        Emulator.waitFor("the MIDlet's end", new Emulator.Condition() {
            public boolean holds() {
                return org.microemu.MIDletBridge.getMIDletContext(unnamed.Foliant.midlet) == null;
            }
        });
    }

    private static Object dialog() throws Exception {
        java.lang.reflect.Field field = BookScreen.class.getDeclaredField("dialog");
        field.setAccessible(true);
        return field.get(Emulator.screen());
    }
}
