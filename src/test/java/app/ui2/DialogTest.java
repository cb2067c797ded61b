/*
 * Shows dialogs on the book screen and works them by tapping their buttons, pressing keys and
 * dragging. The checks are which listener runs, when the dialog closes, where a single button
 * sits, and how a long message scrolls. Buttons and the message box are reached through private
 * fields, and the shown message is read from the main canvas's offscreen image.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static support.Emulator.field;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import app.game.view.BookScreen;
import app.ui.Button;
import app.ui.list.Callback;
import support.Emulator;
import unnamed.Foliant;

public class DialogTest {

    private static BookScreen screen;

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
        screen = (BookScreen) Emulator.screen();
    }

    private static void tap(Button button) {
        // Taps the button's centre: x 20 and width 80 give 60.
        Emulator.tap(button.x + button.getWidth() / 2, button.y + button.getHeight() / 2);
    }

    private static Dialog show(String message, String ok, Callback onOk, String cancel) throws Exception {
        final Dialog dialog = new Dialog(screen);
        dialog.setTitle("Title");
        dialog.showMessage(message);
        dialog.setOkText(ok);
        dialog.setOkListener(onOk);
        // With no cancel text the dialog has one button.
        if (cancel != null) {
            dialog.setCancelText(cancel);
        }
        Emulator.onEvents(() -> screen.showDialog(dialog));
        // The dialog is on screen once the event queue has handled showDialog.
        assertSame(dialog, Emulator.dialog());
        return dialog;
    }

    private static void waitForClosed() throws Exception {
        Emulator.waitFor("the dialog to close", () -> Emulator.dialog() == null);
    }

    @Test
    public void twoButtonsRunTheChosenOneByTapOrKeysAndClose() throws Exception {
        final int[] yes = { 0 };
        Dialog dialog = show("A message", "Yes", () -> yes[0]++, "No");
        Button no = (Button) field(dialog, "cancelButton");
        // The cancel button was laid out with a real size, so a tap on its centre can hit it.
        assertTrue(no.getHeight() > 0);
        tap(no);
        waitForClosed();
        assertEquals(0, yes[0]);

        dialog = show("A message", "Yes", () -> yes[0]++, "No");
        tap((Button) field(dialog, "okButton"));
        waitForClosed();
        assertEquals(1, yes[0]);

        show("A message", "Yes", () -> yes[0]++, "No");
        Emulator.key(Emulator.keyOf(Canvas.LEFT)); // focus moves to "yes"
        Emulator.key(Emulator.keyOf(Canvas.RIGHT)); // and on to "no"
        Emulator.key(Emulator.keyOf(Canvas.FIRE));
        waitForClosed();
        // FIRE with the focus on "no" closes the dialog without running the yes listener.
        assertEquals(1, yes[0]);
    }

    @Test
    public void oneButtonSitsInTheMiddleAndOnlyItCloses() throws Exception {
        final int[] ok = { 0 };
        Dialog dialog = show("A message", "OK", () -> ok[0]++, null);
        Button button = (Button) field(dialog, "okButton");
        // The single button's centre is within 2 pixels of the screen's middle.
        assertEquals(screen.getWidth() / 2, button.x + button.getWidth() / 2, 2);
        // A tap 5 pixels left of the button must not close the dialog.
        Emulator.tap(button.x - 5, button.y + button.getHeight() / 2);
        Emulator.onEvents(() -> { });
        assertSame(dialog, Emulator.dialog());
        tap(button);
        waitForClosed();
        assertEquals(1, ok[0]);
    }

    private static int[] shownMessage() throws Exception {
        int[] pixels = new int[100 * 100];
        ((Image) field(Foliant.mainCanvas, "offscreenBuffer")).getRGB(pixels, 0, 100, 70, 100, 100, 100);
        return pixels;
    }

    private static int offset(Dialog dialog) throws Exception {
        Emulator.onEvents(() -> { });
        // The message box's scroll offset, read after pending events have run.
        return (Integer) field(field(dialog, "messageBox"), "scrollOffset");
    }

    @Test
    public void aLongMessageScrollsByDragAndKeys() throws Exception {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < 40; i++) {
            text.append("Line ").append(i).append(" of a message longer than the screen. ");
        }
        Dialog dialog = show(text.toString(), "OK", null, null);
        int[] top = shownMessage();
        Emulator.drag(120, 200, 120, 100);
        int dragged = offset(dialog);
        // Dragging up by 100 pixels moves the offset below -50.
        assertTrue(dragged < -50);
        assertFalse(Arrays.equals(top, shownMessage()));
        Emulator.key(Emulator.keyOf(Canvas.DOWN));
        int down = offset(dialog);
        // The down key scrolls further, to a more negative offset.
        assertTrue(down < dragged);
        Emulator.key(Emulator.keyOf(Canvas.UP));
        assertTrue(offset(dialog) > down);
        // Answers the dialog so it is closed before the next test.
        Emulator.answer(true);
    }
}
