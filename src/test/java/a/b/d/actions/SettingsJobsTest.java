package a.b.d.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import app.account.BookRecord;
import app.controller.AppContext;
import app.controller.FontRegistry;
import app.controller.LibraryManager;
import app.controller.Storage;
import app.controller.TaskQueue;
import app.controller.ThemeManager;
import app.game.view.BookScreen;
import app.game.view.MapController;
import app.reader.BookView;
import app.ui.BookState;
import app.ui.Note;
import app.ui.Settings;
import app.ui.list.CheckBoxItem;
import app.ui.list.ItemList;
import app.ui.list.ListItem;
import app.ui.list.TextItemView;
import i18n.Strings;
import support.Emulator;
import unnamed.Foliant;

/** The settings jobs driven through the menus as a person taps them, on the touch phone. */
public class SettingsJobsTest {

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    /** Every test starts from the settings root with the default settings and profiles. */
    @After
    public void defaults() throws Exception {
        ThemeManager.instance.resetThemes();
        AppContext.instance.resetProfile();
        FontRegistry.instance.reset();
        Strings.setLanguage(AppContext.instance.getProfile().locale);
        Foliant.mainCanvas.setOrientation(0);
    }

    static ItemList chapter() throws Exception {
        Method get = BookScreen.class.getDeclaredMethod("getChapter", BookScreen.class);
        get.setAccessible(true);
        return Emulator.screen() instanceof BookScreen ? (ItemList) get.invoke(null, Emulator.screen()) : null;
    }

    static Object dialog() throws Exception {
        Field field = BookScreen.class.getDeclaredField("dialog");
        field.setAccessible(true);
        return field.get(Emulator.screen());
    }

    static boolean flag(String name) throws Exception {
        Field field = BookScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.getBoolean(Emulator.screen());
    }

    /** Waits for the chapter, its slide in and the end of a locked input. */
    static void waitForChapter(final String title) throws Exception {
        try {
            Emulator.waitFor("chapter " + title, () -> chapter() != null && title.equals(chapter().getTitle())
                    && dialog() == null && !flag("transitioning") && !flag("inputLocked"));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + ": " + (chapter() == null ? Emulator.screen() : chapter().getTitle())
                    + " " + dialog() + " " + flag("transitioning") + " " + flag("inputLocked"));
        }
    }

    /** Taps the row (or a toolbar button at x) and waits for the chapter it opens; taps again if none opened. */
    static void go(Object row, String title) throws Exception {
        ItemList before = chapter();
        for (int i = 0; i < 3; i++) {
            if (row == null) {
                Emulator.tap(215, 20); // the back button
            } else if (row instanceof Integer) {
                Emulator.tap((Integer) row, 300);
            } else if (row instanceof ListItem) {
                tap((ListItem) row);
            } else {
                tap((String) row);
            }
            long end = System.currentTimeMillis() + 3000;
            while (chapter() == before && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            if (chapter() != before) {
                break;
            }
        }
        waitForChapter(title);
    }

    static Vector<String> rows() throws Exception {
        Vector<String> titles = new Vector<>();
        for (int i = 0; i < chapter().getItemCount(); i++) {
            ListItem item = chapter().getItem(i);
            titles.addElement(item instanceof TextItemView ? ((TextItemView) item).getTitleText() : item.toString());
        }
        return titles;
    }

    static ListItem row(String title) throws Exception {
        int index = rows().indexOf(title);
        assertTrue(title + " in " + rows(), index >= 0);
        return chapter().getItem(index);
    }

    static String subtitle(String title) throws Exception {
        return ((TextItemView) row(title)).getSubtitleText();
    }

    /** Taps the row; a row below the screen's foot is first scrolled up into view. */
    static void tap(String title) throws Exception {
        tap(row(title));
    }

    static void tap(ListItem item) throws Exception {
        int below = 42 + item.getY() + item.getTotalHeight() - 260;
        if (below > 0) {
            chapter().setOffsetY(chapter().getOffsetY() - below);
        }
        Emulator.tap(120, 42 + item.getY() + item.getTotalHeight() / 2);
    }

    /** Taps the row until the condition holds, at most three times. */
    static void until(String title, Emulator.Condition done) throws Exception {
        for (int i = 0; i < 3 && !done.holds(); i++) {
            tap(title);
            for (long end = System.currentTimeMillis() + 3000; !done.holds() && System.currentTimeMillis() < end;) {
                Thread.sleep(50);
            }
        }
        Emulator.waitFor(title, done);
    }

    static void toggle(String title) throws Exception {
        final CheckBoxItem box = (CheckBoxItem) row(title);
        final boolean was = box.isChecked();
        until(title, () -> box.isChecked() != was);
    }

    /** Taps the row, then the option of that name in the list it opens. */
    static void choose(String title, String option) throws Exception {
        go(title, title);
        tap(option);
    }

    /** Taps the text row, types the text into the box it opens and ends it with OK. */
    static void type(String title, String text) throws Exception {
        final ItemList before = chapter();
        until(title, () -> Display.getDisplay(Foliant.midlet).getCurrent() instanceof TextBox);
        TextBox box = (TextBox) Display.getDisplay(Foliant.midlet).getCurrent();
        box.setString(text);
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object each : (Vector<?>) commands.invoke(box)) {
            if (((Command) each).getLabel().equals("OK")) {
                org.microemu.MIDletBridge.getMIDletAccess(Foliant.midlet).getDisplayAccess().commandAction((Command) each, box);
            }
        }
        Emulator.waitFor("the list built anew", () -> chapter() != before);
    }

    static void openSettings(String row) throws Exception {
        go(26, Strings.get("library"));
        go(170, Strings.get("settings"));
        if (row != null) {
            go(Strings.get(row), Strings.get(row.equals("bookSettings") ? "commonSettings" : row.equals("profiles") ? "bookSettings" : row));
        }
    }

    /** The stored settings, read back from the record store. */
    static Settings stored() throws Exception {
        return (Settings) Storage.loadObject(1, new Settings());
    }

    @Test
    public void settingsRootOpensCommonBookAndProfileSettingsWithoutTactileOnTheEmulator() throws Exception {
        openSettings(null);
        assertEquals(5, chapter().getItemCount());
        assertEquals(Strings.get("about"), rows().elementAt(3));
        openSettings("commonSettings");
        assertEquals(5, chapter().getItemCount());
        assertFalse(rows().contains(Strings.get("tactileFeedback")));
        go(null, Strings.get("settings"));
        openSettings("bookSettings");
        assertEquals(Strings.get("downloadType"), rows().elementAt(0));
        openSettings("profiles");
        assertTrue(rows().contains(Strings.get("defaultProfile")));
    }

    @Test
    public void languageSwitchesEveryMenuAndIsKept() throws Exception {
        openSettings("commonSettings");
        choose(Strings.get("language"), "Русский");
        waitForChapter("Общие настройки");
        assertEquals("Язык", rows().elementAt(0));
        go(null, "Настройки");
        assertEquals("Профили", rows().elementAt(2));
        assertEquals("ru", stored().locale);
    }

    @Test
    public void downloadFolderIsChosenInTheFolderBrowser() throws Exception {
        new File(Emulator.root1, "downloads").mkdirs();
        openSettings("commonSettings");
        go(Strings.get("downloadFolder"), Strings.get("drives"));
        go("root1/", "root1/");
        go("downloads/", "downloads/");
        go(Strings.get("useThisFolder"), Strings.get("commonSettings"));
        assertEquals("file:///root1/downloads/", subtitle(Strings.get("downloadFolder")));
        assertEquals("file:///root1/downloads/", stored().downloadFolder);
    }

    @Test
    public void menuOrientationTurnsTheScreenAndBothOrientationsAreKept() throws Exception {
        openSettings("commonSettings");
        go(Strings.get("displayOrientation"), Strings.get("displayOrientation"));
        choose(Strings.get("bookModeOrientation"), Strings.get("rotate180"));
        Emulator.waitFor("the book orientation", () -> stored().bookOrientation == 3);
        go(null, Strings.get("displayOrientation"));
        assertEquals(Strings.get("rotate180"), subtitle(Strings.get("bookModeOrientation")));
        choose(Strings.get("menuModeOrientation"), Strings.get("rotate90"));
        Emulator.waitFor("the turned screen", () -> Foliant.mainCanvas.getOrientation() == 5);
        assertEquals(5, stored().menuOrientation);
    }

    @Test
    public void animationSpeedIsKeptAndReadByTheScreens() throws Exception {
        openSettings("commonSettings");
        choose(Strings.get("animationSpeed"), Strings.get("slow"));
        waitForChapter(Strings.get("commonSettings"));
        assertEquals(Strings.get("slow"), subtitle(Strings.get("animationSpeed")));
        assertEquals(50, stored().animationDelay);
    }

    @Test
    public void rollbackAsksThenShowsTheDefaultsInTheOpenMenu() throws Exception {
        openSettings("commonSettings");
        choose(Strings.get("language"), "Русский");
        waitForChapter("Общие настройки");
        ThemeManager.instance.copyTheme(ThemeManager.instance.getActiveTheme(), "second");
        AppContext.instance.getProfile().recordList = "12*#*Font*#*file:///root1/f.fbf";
        assertEquals(1, FontRegistry.instance.getRecords().size());

        until(Strings.get("rollbackSettings"), () -> dialog() != null);
        Foliant.mainCanvas.setOrientation(5);
        Emulator.key(Emulator.keyOf(Canvas.LEFT)); // "yes"
        Emulator.key(Emulator.keyOf(Canvas.FIRE));
        waitForChapter("Common settings");
        assertEquals("English", subtitle(Strings.get("language")));
        assertEquals(0, Foliant.mainCanvas.getOrientation());
        assertEquals(0, FontRegistry.instance.getRecords().size());
        assertEquals(1, ThemeManager.instance.getThemes().size());
        assertEquals(1, Storage.loadAll(new Note()).size());
    }

    @Test
    public void bookSettingsAreKeptAndReadByTheReader() throws Exception {
        openSettings("bookSettings");
        choose(Strings.get("downloadType"), "EPUB");
        waitForChapter(Strings.get("commonSettings"));
        choose(Strings.get("scrollMode"), Strings.get("continiusScroll"));
        waitForChapter(Strings.get("commonSettings"));
        toggle(Strings.get("hyphenateWords"));
        choose(Strings.get("imageQuality"), Strings.get("noImages"));
        waitForChapter(Strings.get("commonSettings"));
        choose(Strings.get("defaultFileEncodings"), "Windows-1251");
        waitForChapter(Strings.get("commonSettings"));
        assertTrue(((CheckBoxItem) row(Strings.get("hyphenateWords"))).isChecked());
        Settings stored = stored();
        assertEquals(1, stored.downloadType);
        assertEquals(1, stored.scrollMode);
        assertTrue(stored.hyphenation);
        assertEquals(2, stored.imageScaling);
        assertEquals("win1251", stored.encoding);
        assertEquals(1, read().getMode());
    }

    /** Adds a small book to the library and opens it in the reader; the reader's view. */
    static BookView read() throws Exception {
        File file = new File(Emulator.root1, "style.fb2");
        FileOutputStream out = new FileOutputStream(file);
        out.write(("<?xml version=\"1.0\" encoding=\"utf-8\"?><FictionBook><description><title-info>"
                + "<book-title>Style</book-title></title-info></description><body><section>"
                + "<p>One paragraph of the book.</p></section></body></FictionBook>").getBytes("UTF-8"));
        out.close();
        final BookRecord record = new BookRecord();
        record.setMode(0);
        record.title = "Style";
        record.sourcePath = "file:///root1/style.fb2";
        LibraryManager.instance.addPage(record);
        TaskQueue.instance.enqueue(record);
        Emulator.waitFor("the parse", () -> record.getMode() == 1);
        go(26, Strings.get("library"));
        go(Strings.get("allBooks"), Strings.get("allBooks"));
        go("Style", "Style");
        tap(Strings.get("read"));
        Emulator.waitFor("the reader", () -> Emulator.screen() instanceof MapController
                && ((MapController) Emulator.screen()).getView().getFirstItem() != null);
        BookView view = ((MapController) Emulator.screen()).getView();
        Emulator.key(-7);
        waitForChapter("Style");
        return view;
    }

    @Test
    public void profilesAreCreatedCopiedRenamedPicturedActivatedAndDeleted() throws Exception {
        openSettings("profiles");
        go(Strings.get("createNewProfile"), Strings.get("newProfile"));
        type(Strings.get("newProfile"), "Night");
        waitForChapter(Strings.get("bookSettings"));
        go(Strings.get("createNewProfile"), Strings.get("newProfile"));
        go(Strings.get("copyProfile"), Strings.get("copyProfile"));
        type("Night", "Day");
        waitForChapter(Strings.get("bookSettings"));
        assertTrue(rows().containsAll(java.util.Arrays.asList("Night", "Day")));

        go("Day", Strings.get("profile") + ": Day");
        assertTrue(rows().contains(Strings.get("delete")));
        type(Strings.get("rename"), "Dawn");
        waitForChapter(Strings.get("profile") + ": Dawn");
        go(Strings.get("chooseProfilePicture"), Strings.get("chooseProfilePicture"));
        go(chapter().getItem(3), Strings.get("profile") + ": Dawn"); // the fourth picture, the moon
        go(Strings.get("activate"), Strings.get("bookSettings"));
        Note dawn = ThemeManager.instance.getActiveTheme();
        assertEquals("Dawn", dawn.displayName);
        assertEquals("moon", dawn.avatarName);
        assertEquals(Strings.get("active"), subtitle("Dawn"));

        go("Night", Strings.get("profile") + ": Night");
        until(Strings.get("delete"), () -> dialog() != null);
        Emulator.key(Emulator.keyOf(Canvas.LEFT));
        Emulator.key(Emulator.keyOf(Canvas.FIRE));
        waitForChapter(Strings.get("bookSettings"));
        assertFalse(rows().contains("Night"));
        go(Strings.get("defaultProfile"), Strings.get("profile") + ": " + Strings.get("defaultProfile"));
        assertFalse(rows().contains(Strings.get("delete")));

        Vector<Note> kept = Storage.loadAll(new Note());
        assertEquals(2, kept.size());
        Note stored = kept.elementAt(0).isPrimary() ? kept.elementAt(1) : kept.elementAt(0);
        assertEquals("Dawn", stored.displayName);
        assertTrue(stored.enabled);
        assertEquals("moon", stored.avatarName);
    }

    static void openProfileSettings() throws Exception {
        go(Strings.get("defaultProfile"), Strings.get("profile") + ": " + Strings.get("defaultProfile"));
        go(Strings.get("changeSettings"), Strings.get("profilesSettings"));
    }

    @Test
    public void backgroundColourAndStylesChangeTheReader() throws Exception {
        openSettings("profiles");
        openProfileSettings();
        assertFalse(rows().contains(Strings.get("lightControl"))); // the backlight stand-in: unsupported
        go(Strings.get("backgroundColor"), Strings.get("selectColor"));
        go(Strings.get("gray"), Strings.get("profilesSettings"));
        go(Strings.get("bookStyles"), Strings.get("bookStyles"));
        String style = Strings.get("styleText") + " " + Strings.get("style");
        go(Strings.get("styleText"), style);
        type(Strings.get("size"), "5");
        waitForChapter(style);
        assertEquals("10px", subtitle(Strings.get("size"))); // 10..100
        go(Strings.get("color"), Strings.get("selectColor"));
        go(Strings.get("red"), style);
        for (String flag : new String[] { "fontBold", "fontItalic", "fontUnderline", "fontStrikeout" }) {
            toggle(Strings.get(flag));
        }
        choose(Strings.get("alignment"), Strings.get("right"));
        waitForChapter(style);
        type(Strings.get("lineSpacing"), "7");
        waitForChapter(style);
        type(Strings.get("leftPadding"), "99");
        waitForChapter(style);
        type(Strings.get("rightPadding"), "12");
        waitForChapter(style);
        assertEquals("40px", subtitle(Strings.get("leftPadding"))); // 0..40

        BookState text = ((Note) Storage.loadAll(new Note()).elementAt(0)).textStyle;
        assertEquals(10, text.getStyle().getSize());
        assertTrue(text.getStyle().isBold() && text.getStyle().isItalic() && text.getStyle().isUnderline()
                && text.getStyle().isStrikethrough());
        assertEquals(2, text.getStats().getLeft());
        assertEquals(7, text.getStats().getExtra());
        assertEquals(40, text.getStats().getTop());
        assertEquals(12, text.getStats().getRight());

        BookView view = read();
        assertEquals(ThemeManager.instance.getActiveTheme().backgroundColor, view.getStyle().backgroundColor);
        assertTrue(0xFFFFFF != view.getStyle().backgroundColor);
        BookState shown = view.getFirstItem().getFont();
        assertEquals(40, shown.getStats().getTop());
        assertTrue(shown.getStyle().getColor() != 0);
    }

    @Test
    public void aFontFileIsAddedSelectedAndDeleted() throws Exception {
        DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(Emulator.root1, "tiny.fbf")));
        out.writeUTF("Tiny");
        out.writeInt(12);
        out.writeInt(65);
        out.writeInt(65);
        out.writeInt(65);
        for (int value : new int[] { 1, 1, 0, -8, 3, 255 }) {
            out.writeInt(value);
        }
        out.close();
        openSettings("profiles");
        openProfileSettings();
        go(Strings.get("bookStyles"), Strings.get("bookStyles"));
        go(Strings.get("styleTitle"), Strings.get("styleTitle") + " " + Strings.get("style"));
        go(Strings.get("font"), Strings.get("font"));
        go(Strings.get("addFont"), Strings.get("drives"));
        go("root1/", "root1/");
        go("tiny.fbf", Strings.get("font"));
        go("Tiny", "Tiny");
        go(Strings.get("select"), Strings.get("font"));
        assertEquals(Strings.get("active"), subtitle("Tiny"));
        BookState title = ThemeManager.instance.getActiveTheme().titleStyle;
        assertEquals("file:///root1/tiny.fbf", title.getStyle().getText());
        assertEquals("Tiny", FontRegistry.instance.findByName("file:///root1/tiny.fbf").title);
        assertTrue(stored().recordList.endsWith("Tiny*#*file:///root1/tiny.fbf"));

        go("Tiny", "Tiny");
        go(Strings.get("delete"), Strings.get("font"));
        assertFalse(rows().contains("Tiny"));
        assertEquals(Strings.get("active"), subtitle(Strings.get("systemFont")));
        assertEquals("", title.getStyle().getText());
        assertEquals("", stored().recordList);
    }
}
