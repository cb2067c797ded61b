/*
 * Tests the colour picker menu that ViewHost builds, driven through the emulator's screen. The
 * menu is opened as a chapter of the book screen, then the test taps a named colour row and enters
 * a hex value in the first row. Both callbacks write into one shared buffer, so the test can check
 * which of them ran and in what order. The emulator has to be started once, by the class setup,
 * before the test runs.
 */
package a.b.d.actions;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

import app.game.view.BookScreen;
import app.ui.list.Callback;
import app.ui.list.ItemList;
import app.ui.list.TextInputScreen;
import support.Emulator;
import unnamed.Foliant;

/** The colour picker. */
public class ViewHostTest {

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    @Test
    public void aNamedColourOrAHexNumberBecomesTheChoice() throws Exception {
        final BookScreen screen = (BookScreen) Emulator.screen();
        final ViewHost host = new ViewHost();
        final StringBuffer calls = new StringBuffer();
        Callback onSelected = () -> calls.append("selected " + Integer.toHexString(host.getSelectedColor()) + ";");
        Callback onBack = () -> calls.append("back;");
        final ItemList menu = host.buildColorMenu(onSelected, onBack, screen, 0xffffff);
        Emulator.onEvents(() -> screen.openChapter(menu));
        // The first item is the hex input row and shows the start colour 0xffffff as "ffffff".
        assertEquals(16, menu.getItemCount());
        assertEquals("ffffff", ((TextInputScreen) menu.getItem(0)).getInputText());
        // Reads the private field of the first named row by reflection, so the expected choice is
        // taken from the row itself rather than written into the test.
        int colour = (Integer) Emulator.field(menu.getItem(1), "indicatorColor");

        Emulator.tap(120, 111); // the first named colour
        Emulator.waitFor("back", () -> calls.toString().endsWith("back;"));
        // The selected callback runs before back, and getSelectedColor already holds the tapped
        // row's colour when it runs.
        assertEquals("selected " + Integer.toHexString(colour) + ";back;", calls.toString());

        // Empties the buffer so the hex pass is checked on its own.
        calls.setLength(0);
        Emulator.tap(120, 70); // the hex number row
        Emulator.waitFor("the text box", () -> Display.getDisplay(Foliant.midlet).getCurrent() instanceof TextBox);
        ((TextBox) Display.getDisplay(Foliant.midlet).getCurrent()).setString("00ff00");
        Emulator.command("OK");
        // After OK the picker is rebuilt, so the test waits for the chapter to stop being the old
        // menu.
        Emulator.waitFor("the picker built anew", () -> Emulator.chapter() != menu);
        // Integer.toHexString drops leading zeros, so 0x00ff00 reads "ff00", both here and in the
        // rebuilt input row.
        assertEquals("selected ff00;", calls.toString());
        assertEquals("ff00", ((TextInputScreen) Emulator.chapter().getItem(0)).getInputText());
    }
}
