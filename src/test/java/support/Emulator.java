package support;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import app.game.view.BookScreen;
import app.game.view.ReaderView;
import app.ui.Button;
import app.ui.list.BookItemView;
import app.ui.list.ItemList;
import app.ui.list.ListItem;
import app.ui.list.TextItemView;
import app.ui2.Dialog;
import unnamed.Foliant;

/**
 * Starts the MIDlet in MicroEmulator headless, in this JVM (each test class runs in a JVM of its
 * own): the large touch device, record stores in memory, JSR-75 file access rooted at a new
 * temporary folder whose "root1" folder is the phone's first root. Then input as a person gives
 * it, and the menu screen's rows and dialogs as the tests find them.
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
        waitFor("the menu screen", () -> screen() instanceof BookScreen && Foliant.backlight != null);
    }

    /** The field of that name of the object, declared by its class or a superclass. */
    public static Object field(Object owner, String name) throws Exception {
        for (Class<?> type = owner.getClass(); ; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                if (type.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }

    /** The screen the canvas shows now. */
    public static ReaderView screen() {
        try {
            return (ReaderView) field(Foliant.mainCanvas, "screen");
        } catch (Exception e) {
            return null;
        }
    }

    /** A tap at screen coordinates, queued to the emulator's event thread like a real one. */
    public static void tap(int x, int y) {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
    }

    /**
     * A press at (x, y), a drag to (toX, toY) in four moves 40 ms apart (moves queued at once are
     * merged into one) and a release there.
     */
    public static void drag(int x, int y, int toX, int toY) throws InterruptedException {
        display().pointerPressed(x, y);
        for (int i = 1; i <= 4; i++) {
            Thread.sleep(40);
            display().pointerDragged(x + (toX - x) * i / 4, y + (toY - y) * i / 4);
        }
        Thread.sleep(40);
        display().pointerReleased(toX, toY);
    }

    /** A press at (x, y) held down that long, and its release. */
    public static void hold(int x, int y, long millis) throws InterruptedException {
        display().pointerPressed(x, y);
        Thread.sleep(millis);
        display().pointerReleased(x, y);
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

    public static org.microemu.DisplayAccess display() {
        return org.microemu.MIDletBridge.getMIDletAccess(Foliant.midlet).getDisplayAccess();
    }

    /**
     * Runs the task on the event thread once the input and the screen changes queued before it are
     * done, as input runs, and waits for its end; fails when the event thread stays busy.
     */
    public static void onEvents(final Runnable task) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(Foliant.midlet).callSerially(() -> {
            try {
                task.run();
            } finally {
                done.countDown();
            }
        });
        if (!done.await(20, TimeUnit.SECONDS)) {
            throw new AssertionError("the event thread is stuck");
        }
    }

    // ---- the menu screen

    /** The chapter the menu screen shows, or null while another screen shows. */
    public static ItemList chapter() throws Exception {
        ReaderView screen = screen();
        return screen instanceof BookScreen ? (ItemList) field(screen, "chapter") : null;
    }

    /** The menu screen's dialog, or null. */
    public static Dialog dialog() throws Exception {
        ReaderView screen = screen();
        return screen instanceof BookScreen ? (Dialog) field(screen, "dialog") : null;
    }

    /** True while the menu screen shows no dialog, neither slides nor scrolls, and takes input. */
    private static boolean still() throws Exception {
        ReaderView screen = screen();
        return screen instanceof BookScreen && field(screen, "dialog") == null && !(Boolean) field(screen, "animating")
                && !(Boolean) field(screen, "transitioning") && !(Boolean) field(screen, "inputLocked");
    }

    /** Waits for the input queued before to be handled and the menu screen to be still. */
    public static void settle() throws Exception {
        onEvents(() -> { });
        waitFor("a still menu screen", () -> still());
    }

    /** Waits for the input queued before, then for the chapter of that title on a still menu screen. */
    public static void waitForChapter(final String title) throws Exception {
        onEvents(() -> { });
        waitFor("chapter " + title, () -> still() && title.equals(chapter().getTitle()));
    }

    private static String title(ListItem item) {
        return item instanceof TextItemView ? ((TextItemView) item).getTitleText()
                : item instanceof BookItemView ? item.toString() : null;
    }

    /** The titles of the chapter's rows (a book row's is its book's), without its labels. */
    public static List<String> titles() throws Exception {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < chapter().getItemCount(); i++) {
            if (title(chapter().getItem(i)) != null) {
                titles.add(title(chapter().getItem(i)));
            }
        }
        return titles;
    }

    /** The chapter's row of that title, or null. */
    public static ListItem row(String title) throws Exception {
        ItemList chapter = chapter();
        for (int i = 0; chapter != null && i < chapter.getItemCount(); i++) {
            if (chapter.getItem(i) != null && title.equals(title(chapter.getItem(i)))) {
                return chapter.getItem(i);
            }
        }
        return null;
    }

    /** The subtitle of the text row of that title. */
    public static String subtitle(String title) throws Exception {
        if (row(title) == null) {
            throw new AssertionError(title + " in " + titles());
        }
        return ((TextItemView) row(title)).getSubtitleText();
    }

    /** Waits for the input queued before to be handled, then for the row on a still menu screen, and taps it. */
    public static void tapRow(final String title) throws Exception {
        onEvents(() -> { });
        waitFor("row " + title, () -> still() && row(title) != null);
        tapRow(row(title));
    }

    /** Taps the middle of the chapter's row on a still menu screen; a row out of it is first scrolled in. */
    public static void tapRow(ListItem item) throws Exception {
        settle();
        final ItemList chapter = chapter();
        int bottom = item.getY() + item.getTotalHeight() - ((Image) field(screen(), "backBuffer")).getHeight();
        final int shift = item.getY() < 0 ? -item.getY() : Math.min(0, -bottom);
        if (shift != 0) {
            onEvents(() -> chapter.setOffsetY(chapter.getOffsetY() + shift));
        }
        tap(screen().getWidth() / 2, (Integer) field(screen(), "headerHeight") + item.getY() + item.getTotalHeight() / 2);
    }

    /** Taps the dialog's first button (yes, OK) or its second (no) and waits for the dialog to close. */
    public static void answer(boolean yes) throws Exception {
        final String name = yes ? "okButton" : "cancelButton";
        waitFor("a dialog", () -> dialog() != null && ((Button) field(dialog(), name)).x > 0);
        final Dialog shown = dialog();
        Button button = (Button) field(shown, name);
        tap(button.x + button.getWidth() / 2, button.y + button.getHeight() / 2);
        waitFor("the dialog to close", () -> dialog() != shown);
    }

    /** Taps the text row, types the text into the box it opens and ends the box with OK. */
    public static void type(String row, String text) throws Exception {
        tapRow(row);
        waitFor("the text box", () -> Display.getDisplay(Foliant.midlet).getCurrent() instanceof TextBox);
        ((TextBox) Display.getDisplay(Foliant.midlet).getCurrent()).setString(text);
        command("OK");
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
