/*
 * Opens a text-input row's text box from a list, types into it and ends it with a command. OK must
 * store the text and run the callback, while cancel changes neither. The box is a separate
 * Displayable, so each edit waits for it to become current and then for the main canvas to come
 * back.
 */
package app.ui.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

import app.game.view.BookScreen;
import i18n.Strings;
import support.Emulator;
import unnamed.Foliant;

public class TextInputScreenTest {

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    private static Displayable current() {
        // The Displayable currently set on the MIDlet's display.
        return Display.getDisplay(Foliant.midlet).getCurrent();
    }

    /** Opens the row's text box and ends it with the command of that label, as its soft key does. */
    private static void edit(String text, String command) throws Exception {
        Emulator.tap(120, 70);
        Emulator.waitFor("the text box", () -> current() instanceof TextBox);
        TextBox box = (TextBox) current();
        // The text box takes its title from the row.
        assertEquals("Name", box.getTitle());
        box.setString(text);
        Emulator.command(command);
        Emulator.waitFor("the canvas", () -> current() == Foliant.mainCanvas);
    }

    @Test
    public void okStoresTheTextAndRunsTheCallbackCancelDoesNeither() throws Exception {
        final BookScreen screen = (BookScreen) Emulator.screen();
        final TextInputScreen row = new TextInputScreen();
        row.setTitleText("Name");
        row.setInputText("old");
        final String[] got = { null };
        // The callback records the row's text as it stands when the callback runs.
        row.setCallback(() -> got[0] = row.getInputText());
        final ItemList list = new ItemList(screen);
        list.setTitle("input");
        list.addItem(row);
        Emulator.onEvents(() -> screen.openChapter(list));

        edit("ignored", Strings.get("cancel"));
        // Cancel runs no callback to wait for, so a short pause gives it time before the test
        // checks that nothing changed.
        Thread.sleep(300);
        assertEquals("old", row.getInputText());
        assertNull(got[0]);

        edit("new", "OK");
        Emulator.waitFor("the callback", () -> got[0] != null);
        assertEquals("new", got[0]);
    }
}
