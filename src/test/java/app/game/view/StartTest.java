/*
 * Checks, on an emulator started once for the class, that toolbar taps and the left key move
 * between chapters, judged by each chapter's title, and that answering yes in the exit dialog ends
 * the MIDlet.
 */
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

    @Test
    public void startShowsTheLibraryAndTheToolbarAndBackNavigate() throws Exception {
        // Right after start, the library is the chapter on screen.
        assertEquals(Strings.get("library"), Emulator.chapter().getTitle());

        Emulator.tap(170, 300); // toolbar: settings
        Emulator.waitForChapter(Strings.get("settings"));
        Emulator.tap(26, 300); // toolbar: library
        Emulator.waitForChapter(Strings.get("library"));

        Emulator.tap(120, 70); // "All books"
        Emulator.waitForChapter(Strings.get("allBooks"));
        Emulator.key(Emulator.keyOf(Canvas.LEFT));
        Emulator.waitForChapter(Strings.get("library"));
    }

    @Test
    public void yesInTheExitDialogEndsTheMidlet() throws Exception {
        Emulator.tap(218, 300); // toolbar: exit
        Emulator.answer(true);
        // The MIDlet counts as ended once the emulator's bridge no longer holds a context for it.
        Emulator.waitFor("the MIDlet's end", () -> org.microemu.MIDletBridge.getMIDletContext(unnamed.Foliant.midlet) == null);
    }
}
