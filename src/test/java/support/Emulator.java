package support;

import java.io.File;
import java.lang.reflect.Field;

import app.game.view.GameCanvasView;
import app.game.view.ReaderView;
import unnamed.Foliant;

/**
 * Starts the MIDlet in MicroEmulator headless, in this JVM (each test class runs in a JVM of its
 * own): the large touch device, record stores in memory, JSR-75 file access rooted at a new
 * temporary folder whose "root1" folder is the phone's first root.
 */
public final class Emulator {

    /** The folder behind file:///root1/ */
    public static File root1;

    private static boolean started;

    public static void start() throws Exception {
        start("org/microemu/device/large/device.xml");
    }

    /** Starts on the given device descriptor (a resource path), e.g. a phone without a touch screen. */
    public static synchronized void start(String device) throws Exception {
        if (started) {
            return;
        }
        started = true;
        File home = File.createTempFile("emulator", "");
        home.delete();
        root1 = new File(home, ".microemulator/filesystem/root1");
        root1.mkdirs();
        System.setProperty("user.home", home.getPath());
        org.microemu.app.Headless.main(new String[] { "--appclassloader", "system", "--device",
                device, "--impl", "org.microemu.cldc.file.FileSystem",
                "unnamed.Foliant" });
        waitFor("the menu screen", new Condition() {
            public boolean holds() {
                return screen() instanceof app.game.view.BookScreen && Foliant.navigator != null;
            }
        });
    }

    /** The screen the canvas shows now. */
    public static ReaderView screen() {
        try {
            Field field = GameCanvasView.class.getDeclaredField("screen");
            field.setAccessible(true);
            return (ReaderView) field.get(Foliant.mainCanvas);
        } catch (Exception e) {
            return null;
        }
    }

    /** A tap at screen coordinates, queued to the emulator's event thread like a real one. */
    public static void tap(int x, int y) {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
    }

    /** A press at (x, y), a drag to (toX, toY) and a release there. */
    public static void drag(int x, int y, int toX, int toY) {
        display().pointerPressed(x, y);
        for (int i = 1; i <= 4; i++) {
            display().pointerDragged(x + (toX - x) * i / 4, y + (toY - y) * i / 4);
        }
        display().pointerReleased(toX, toY);
    }

    /** A key press and release (a key code; see keyOf for game actions). */
    public static void key(int keyCode) {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
    }

    /** Runs the command of that label on the shown screen (a TextBox's OK), as its soft key does. */
    public static void command(String label) throws Exception {
        javax.microedition.lcdui.Displayable shown = display().getCurrent();
        java.lang.reflect.Method commands = javax.microedition.lcdui.Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object each : (java.util.Vector<?>) commands.invoke(shown)) {
            if (((javax.microedition.lcdui.Command) each).getLabel().equals(label)) {
                display().commandAction((javax.microedition.lcdui.Command) each, shown);
            }
        }
    }

    /** The key code of a game action (Canvas.UP, FIRE, ...). */
    public static int keyOf(int gameAction) {
        return Foliant.mainCanvas.getKeyCode(gameAction);
    }

    private static org.microemu.DisplayAccess display() {
        return org.microemu.MIDletBridge.getMIDletAccess(Foliant.midlet).getDisplayAccess();
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    /** Waits up to 20 seconds for the condition; fails the test when it never holds. */
    public static void waitFor(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }
}
