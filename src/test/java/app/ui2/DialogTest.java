package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import app.game.view.BookScreen;
import app.ui.Button;
import app.ui.list.Callback;
import support.Emulator;

public class DialogTest {

    private static BookScreen screen;

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
        screen = (BookScreen) Emulator.screen();
    }

    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static Object shown() throws Exception {
        return field(BookScreen.class, screen, "dialog");
    }

    private static void tap(Button button) {
        Emulator.tap(button.x + button.getWidth() / 2, button.y + button.getHeight() / 2);
    }

    private static Dialog show(String ok, Callback onOk, String cancel) throws Exception {
        Dialog dialog = new Dialog(screen);
        dialog.setTitle("Title");
        dialog.showMessage("A message");
        dialog.setOkText(ok);
        dialog.setOkListener(onOk);
        if (cancel != null) {
            dialog.setCancelText(cancel);
        }
        screen.showDialog(dialog);
        assertSame(dialog, shown());
        return dialog;
    }

    private static void waitForClosed() throws Exception {
        Emulator.waitFor("the dialog to close", () -> shown() == null);
    }

    @Test
    public void twoButtonsRunTheChosenOneByTapOrKeysAndClose() throws Exception {
        final int[] yes = { 0 };
        Dialog dialog = show("Yes", () -> yes[0]++, "No");
        Button no = (Button) field(Dialog.class, dialog, "button2");
        assertTrue(no.getHeight() > 0);
        tap(no);
        waitForClosed();
        assertEquals(0, yes[0]);

        dialog = show("Yes", () -> yes[0]++, "No");
        tap((Button) field(Dialog.class, dialog, "button1"));
        waitForClosed();
        assertEquals(1, yes[0]);

        show("Yes", () -> yes[0]++, "No");
        Emulator.key(Emulator.keyOf(Canvas.LEFT)); // focus moves to "yes"
        Emulator.key(Emulator.keyOf(Canvas.RIGHT)); // and on to "no"
        Emulator.key(Emulator.keyOf(Canvas.FIRE));
        waitForClosed();
        assertEquals(1, yes[0]);
    }

    @Test
    public void oneButtonSitsInTheMiddleAndOnlyItCloses() throws Exception {
        final int[] ok = { 0 };
        Dialog dialog = show("OK", () -> ok[0]++, null);
        Button button = (Button) field(Dialog.class, dialog, "button1");
        assertEquals(screen.getWidth() / 2, button.x + button.getWidth() / 2, 2);
        Emulator.tap(button.x - 5, button.y + button.getHeight() / 2);
        Thread.sleep(300);
        assertSame(dialog, shown());
        tap(button);
        waitForClosed();
        assertEquals(1, ok[0]);
    }
}
