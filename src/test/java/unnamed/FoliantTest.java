/*
 * Calls Foliant.showSelection with 1500 characters of text on the emulator's event thread, then
 * reads back the text box that appears and checks that the text arrives whole.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

import support.Emulator;

public class FoliantTest {

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    /** The ring menu's copy shows the selection in a text box, a selection of over 1000 characters too. */
    @Test
    public void aLongSelectionIsShownWhole() throws Exception {
        StringBuilder text = new StringBuilder();
        // Each round adds five characters, so the loop stops at exactly 1500 after 300 rounds.
        while (text.length() < 1500) {
            text.append("word ");
        }
        // onEvents runs the call on the event thread and waits for it to end.
        Emulator.onEvents(() -> Foliant.showSelection(text.toString()));
        // The text box is polled for, because the switch of screen may come later.
        Emulator.waitFor("the text box", () -> Display.getDisplay(Foliant.midlet).getCurrent() instanceof TextBox);
        assertEquals(text.toString(), ((TextBox) Display.getDisplay(Foliant.midlet).getCurrent()).getString());
    }
}
