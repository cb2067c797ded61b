/*
 * Tests the settings menus end to end on the emulated touch phone. Helpers tap rows, toolbar
 * buttons and the back button, then wait for the chapter title expected next. Tests then compare
 * the menus with the Settings record saved in Storage, the profile Note records, the font
 * registry, the backlight fields and a reader view. The @After method resets themes, the profile,
 * fonts, language and orientation, so the next test on the same running MIDlet again begins from
 * defaults. LibraryJobsTest's add and history helpers are reused to open a book in the reader and
 * to measure navigation depth.
 */
package a.b.d.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static support.Emulator.chapter;
import static support.Emulator.row;
import static support.Emulator.subtitle;
import static support.Emulator.tap;
import static support.Emulator.tapRow;
import static support.Emulator.titles;
import static support.Emulator.waitForChapter;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import app.controller.AppContext;
import app.controller.FontRegistry;
import app.controller.Storage;
import app.controller.ThemeManager;
import app.game.view.MapController;
import app.reader.BookView;
import app.ui.BookState;
import app.ui.Note;
import app.ui.Settings;
import app.ui.list.CheckBoxItem;
import app.ui.list.ItemList;
import app.ui.list.ListItem;
import i18n.Strings;
import support.Emulator;
import unnamed.Foliant;

/** The settings jobs driven through the menus as a person taps them, on the touch phone. */
public class SettingsJobsTest {

    @BeforeClass
    public static void start() throws Exception {
        // All tests share one emulated device, started once for the class.
        Emulator.start();
    }

    /** Every test starts from the settings root with the default settings and profiles. */
    @After
    public void defaults() throws Exception {
        // Themes and the profile are reset first, so the language can be taken from the reset
        // profile's locale. The canvas orientation is set back on the event thread.
        ThemeManager.instance.resetThemes();
        AppContext.instance.resetProfile();
        FontRegistry.instance.reset();
        Strings.setLanguage(AppContext.instance.getProfile().locale);
        Emulator.onEvents(() -> Foliant.mainCanvas.setOrientation(0));
    }

    /** Taps the row (a title or the row; null: the back button; a number: the toolbar button at that x), waits for the chapter. */
    static void go(Object row, String title) throws Exception {
        // The argument's type picks the action. null taps the back button at (215, 20), an Integer
        // taps the toolbar at that x with y 300, and a ListItem is tapped as that row object.
        // Anything else is cast to a String title.
        if (row == null) {
            tap(215, 20);
        } else if (row instanceof Integer) {
            tap((Integer) row, 300);
        } else if (row instanceof ListItem) {
            tapRow((ListItem) row);
        } else {
            tapRow((String) row);
        }
        waitForChapter(title);
    }

    static void toggle(String title) throws Exception {
        // The box and its old state are read before the tap, so the wait ends only when the tap
        // has really flipped it. A row that is not a CheckBoxItem fails the cast.
        final CheckBoxItem box = (CheckBoxItem) row(title);
        final boolean was = box.isChecked();
        tapRow(title);
        Emulator.waitFor(title, () -> box.isChecked() != was);
    }

    /** Taps the row, then the option of that name in the list it opens. */
    static void choose(String title, String option) throws Exception {
        // The opened list carries the row's own title. The option tap is not waited on here, so
        // callers wait for the chapter they expect next.
        go(title, title);
        tapRow(option);
    }

    /** Types the text into the text row's box and waits for the list built anew. */
    static void type(String title, String text) throws Exception {
        // Typing rebuilds the list, perhaps under the same title, so the wait compares ItemList
        // instances.
        final ItemList before = chapter();
        Emulator.type(title, text);
        Emulator.waitFor("the list built anew", () -> chapter() != before);
    }

    static void openSettings(String row) throws Exception {
        // Toolbar x 26 opens the library and x 170 opens the settings root.
        go(26, Strings.get("library"));
        go(170, Strings.get("settings"));
        if (row != null) {
            // Submenu titles do not always match their rows. The bookSettings row opens under the
            // commonSettings title, the profiles row under bookSettings, and every other row under
            // its own name.
            go(Strings.get(row), Strings.get(row.equals("bookSettings") ? "commonSettings" : row.equals("profiles") ? "bookSettings" : row));
        }
    }

    /** The stored settings, read back from the record store. */
    static Settings stored() throws Exception {
        // The Settings object is read back from record 1, so tests can show that a choice was
        // saved and not only displayed.
        return (Settings) Storage.loadObject(1, new Settings());
    }

    @Test
    public void settingsRootOpensCommonBookAndProfileSettingsWithoutTactileOnTheEmulator() throws Exception {
        openSettings(null);
        // The root has five rows with "about" fourth. Common settings also has five rows and no
        // tactile feedback row. Book settings start with download type, and the profiles list
        // shows the default profile.
        assertEquals(5, chapter().getItemCount());
        assertEquals(Strings.get("about"), titles().get(3));
        openSettings("commonSettings");
        assertEquals(5, chapter().getItemCount());
        assertFalse(titles().contains(Strings.get("tactileFeedback")));
        go(null, Strings.get("settings"));
        openSettings("bookSettings");
        assertEquals(Strings.get("downloadType"), titles().get(0));
        openSettings("profiles");
        assertTrue(titles().contains(Strings.get("defaultProfile")));
    }

    @Test
    public void languageSwitchesEveryMenuAndIsKept() throws Exception {
        openSettings("commonSettings");
        // Choosing Russian rebuilds the menus in Russian at once: the chapter title, the first row
        // and the root's third row change, and "ru" is saved as the locale.
        choose(Strings.get("language"), "Русский");
        waitForChapter("Общие настройки");
        assertEquals("Язык", titles().get(0));
        go(null, "Настройки");
        assertEquals("Профили", titles().get(2));
        assertEquals("ru", stored().locale);
    }

    @Test
    public void downloadFolderIsChosenInTheFolderBrowser() throws Exception {
        // The folder is created first so that the browser lists it under root1/. Choosing it
        // returns to common settings and stores the folder URL with a trailing slash.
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
        // The depth is taken inside the orientation menu. Choosing the book orientation stores 3
        // and, as the check after back shows, adds nothing to history. The menu orientation
        // rotate90 turns the canvas to 5 and stores 5.
        int depth = LibraryJobsTest.history();
        choose(Strings.get("bookModeOrientation"), Strings.get("rotate180"));
        Emulator.waitFor("the book orientation", () -> stored().bookOrientation == 3);
        go(null, Strings.get("displayOrientation"));
        assertEquals(depth, LibraryJobsTest.history());
        assertEquals(Strings.get("rotate180"), subtitle(Strings.get("bookModeOrientation")));
        choose(Strings.get("menuModeOrientation"), Strings.get("rotate90"));
        Emulator.waitFor("the turned screen", () -> Foliant.mainCanvas.getOrientation() == 5);
        assertEquals(5, stored().menuOrientation);
    }

    @Test
    public void menuOrientationAccelerometerTurnsTheScreenAsTheSensorReports() throws Exception {
        openSettings("commonSettings");
        go(Strings.get("displayOrientation"), Strings.get("displayOrientation"));
        choose(Strings.get("menuModeOrientation"), Strings.get("rotate90"));
        Emulator.waitFor("the turned screen", () -> Foliant.mainCanvas.getOrientation() == 5);
        // on the turned screen by keys: the first option, the accelerometer
        Emulator.key(Emulator.keyOf(Canvas.DOWN));
        Emulator.key(Emulator.keyOf(Canvas.FIRE));
        Emulator.waitFor("the upright screen", () -> Foliant.mainCanvas.getOrientation() == 0);
        assertEquals(12345, stored().menuOrientation);
    }

    @Test
    public void animationSpeedIsKeptAndReadByTheScreens() throws Exception {
        openSettings("commonSettings");
        // "slow" is shown as the subtitle and saved as an animation delay of 50.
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
        // Extra state is built before the rollback: Russian menus, a second theme and a record
        // list with one font entry. The rollback must undo every one of them.
        ThemeManager.instance.copyTheme(ThemeManager.instance.getActiveTheme(), "second");
        AppContext.instance.getProfile().recordList = "12*#*Font*#*file:///root1/f.fbf";
        assertEquals(1, FontRegistry.instance.getRecords().size());

        tapRow(Strings.get("rollbackSettings"));
        Emulator.waitFor("the dialog", () -> Emulator.dialog() != null);
        // The canvas is turned while the dialog is open, and LEFT then FIRE answers yes. The
        // defaults must bring back English, orientation 0, no fonts, one theme and a single stored
        // Note.
        Emulator.onEvents(() -> Foliant.mainCanvas.setOrientation(5));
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
        // Each choice returns to the commonSettings title. The stored record then holds download
        // type 1, scroll mode 1, hyphenation on, image scaling 2 and encoding "win1251".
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
        // A freshly opened book builds its view under the saved settings, and the view must report
        // mode 1.
        assertEquals(1, read().getMode());
    }

    /** Adds a small book to the library and opens it in the reader; the reader's view. */
    static BookView read() throws Exception {
        // A one-paragraph FB2 is added through LibraryJobsTest.add, which waits for its parse.
        // "Style" is then the row tapped in all books.
        LibraryJobsTest.add("style.fb2", "<?xml version=\"1.0\" encoding=\"utf-8\"?><FictionBook><description>"
                + "<title-info><book-title>Style</book-title></title-info></description><body><section>"
                + "<p>One paragraph of the book.</p></section></body></FictionBook>");
        go(26, Strings.get("library"));
        go(Strings.get("allBooks"), Strings.get("allBooks"));
        go("Style", "Style");
        tapRow(Strings.get("read"));
        // The wait needs a first laid-out item, because callers inspect that item's font. The view
        // is kept before back so it can still be read after the reader closes.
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
        // "Night" is typed into the new profile's name box, which returns to the profiles list
        // titled bookSettings. The copy screen's row titled Night is then given "Day".
        go(Strings.get("createNewProfile"), Strings.get("newProfile"));
        type(Strings.get("newProfile"), "Night");
        waitForChapter(Strings.get("bookSettings"));
        go(Strings.get("createNewProfile"), Strings.get("newProfile"));
        go(Strings.get("copyProfile"), Strings.get("copyProfile"));
        type("Night", "Day");
        waitForChapter(Strings.get("bookSettings"));
        assertTrue(titles().containsAll(java.util.Arrays.asList("Night", "Day")));

        // A non-default profile's menu offers delete. Renaming it retitles the menu as "profile:
        // Dawn", and a picture row is tapped as an item object.
        go("Day", Strings.get("profile") + ": Day");
        assertTrue(titles().contains(Strings.get("delete")));
        type(Strings.get("rename"), "Dawn");
        waitForChapter(Strings.get("profile") + ": Dawn");
        go(Strings.get("chooseProfilePicture"), Strings.get("chooseProfilePicture"));
        go(chapter().getItem(3), Strings.get("profile") + ": Dawn"); // the fourth picture, the moon
        go(Strings.get("activate"), Strings.get("bookSettings"));
        // Activating makes Dawn the active theme with the moon avatar, marked active in the list.
        Note dawn = ThemeManager.instance.getActiveTheme();
        assertEquals("Dawn", dawn.displayName);
        assertEquals("moon", dawn.avatarName);
        assertEquals(Strings.get("active"), subtitle("Dawn"));

        // Night is deleted after a yes. The default profile's menu then has no delete row.
        go("Night", Strings.get("profile") + ": Night");
        tapRow(Strings.get("delete"));
        Emulator.answer(true);
        waitForChapter(Strings.get("bookSettings"));
        assertFalse(titles().contains("Night"));
        go(Strings.get("defaultProfile"), Strings.get("profile") + ": " + Strings.get("defaultProfile"));
        assertFalse(titles().contains(Strings.get("delete")));

        // Two Note records remain: the primary one and Dawn. isPrimary picks Dawn whatever their
        // stored order.
        Vector<Note> kept = Storage.loadAll(new Note());
        assertEquals(2, kept.size());
        Note stored = kept.elementAt(0).isPrimary() ? kept.elementAt(1) : kept.elementAt(0);
        assertEquals("Dawn", stored.displayName);
        assertTrue(stored.enabled);
        assertEquals("moon", stored.avatarName);
    }

    static void openProfileSettings() throws Exception {
        // Opens the default profile's settings list, titled profilesSettings. Callers must already
        // be on the profiles list.
        go(Strings.get("defaultProfile"), Strings.get("profile") + ": " + Strings.get("defaultProfile"));
        go(Strings.get("changeSettings"), Strings.get("profilesSettings"));
    }

    @Test
    public void lightControlIsKeptInTheProfileAndHandedToTheLight() throws Exception {
        openSettings("profiles");
        openProfileSettings();
        go(Strings.get("lightControl"), Strings.get("lightControl"));
        // 30% is saved in the first stored Note as intensity 30, and 5 minutes as duration 5. The
        // backlight is handed level 30 and 300000, which is 5 × 60 × 1000.
        choose(Strings.get("intensivity"), "30%");
        waitForChapter(Strings.get("lightControl"));
        choose(Strings.get("duration"), "5 " + Strings.get("minutes"));
        waitForChapter(Strings.get("lightControl"));
        Note stored = (Note) Storage.loadAll(new Note()).elementAt(0);
        assertEquals(30, stored.lightIntensity);
        assertEquals(5, stored.lightDuration);
        assertEquals(30, Emulator.field(Foliant.backlight, "level"));
        assertEquals(300000L, Emulator.field(Foliant.backlight, "duration"));
    }

    @Test
    public void backgroundColourAndStylesChangeTheReader() throws Exception {
        openSettings("profiles");
        openProfileSettings();
        go(Strings.get("backgroundColor"), Strings.get("selectColor"));
        go(Strings.get("gray"), Strings.get("profilesSettings"));
        go(Strings.get("bookStyles"), Strings.get("bookStyles"));
        String style = Strings.get("styleText") + " " + Strings.get("style");
        go(Strings.get("styleText"), style);
        // Values out of range are clamped rather than refused: size 5 is raised to 10 and left
        // padding 99 is lowered to 40, as the stored style confirms.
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

        // The first stored Note's text style keeps all four font flags, right alignment as 2, and
        // the typed spacing and paddings.
        BookState text = ((Note) Storage.loadAll(new Note()).elementAt(0)).textStyle;
        assertEquals(10, text.getStyle().getSize());
        assertTrue(text.getStyle().isBold() && text.getStyle().isItalic() && text.getStyle().isUnderline()
                && text.getStyle().isStrikethrough());
        assertEquals(2, text.getStats().getAlignment());
        assertEquals(7, text.getStats().getLineSpacing());
        assertEquals(40, text.getStats().getLeftPadding());
        assertEquals(12, text.getStats().getRightPadding());

        // The reader view takes the active theme's background, which after choosing gray is not
        // white. Its first item's font carries the stored padding and, after red, a non-zero
        // colour.
        BookView view = read();
        assertEquals(ThemeManager.instance.getActiveTheme().backgroundColor, view.getStyle().backgroundColor);
        assertTrue(0xFFFFFF != view.getStyle().backgroundColor);
        BookState shown = view.getFirstItem().getFont();
        assertEquals(40, shown.getStats().getLeftPadding());
        assertTrue(shown.getStyle().getColor() != 0);
    }

    @Test
    public void aFontFileIsAddedSelectedAndDeleted() throws Exception {
        // The font file is written with DataOutputStream as a UTF name, "Tiny", followed by ints.
        // After it is added, the registry reports its title as Tiny.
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
        // Adding a font goes through the drive browser to root1 and returns to the font list once
        // the file is picked.
        go(Strings.get("addFont"), Strings.get("drives"));
        go("root1/", "root1/");
        go("tiny.fbf", Strings.get("font"));
        go("Tiny", "Tiny");
        // Selecting sets the title style's text to the file URL and appends "Tiny*#*" and the URL
        // to the stored record list.
        go(Strings.get("select"), Strings.get("font"));
        assertEquals(Strings.get("active"), subtitle("Tiny"));
        BookState title = ThemeManager.instance.getActiveTheme().titleStyle;
        assertEquals("file:///root1/tiny.fbf", title.getStyle().getText());
        assertEquals("Tiny", FontRegistry.instance.findByName("file:///root1/tiny.fbf").title);
        assertTrue(stored().recordList.endsWith("Tiny*#*file:///root1/tiny.fbf"));

        // Deleting the selected font makes the system font active again, and clears the title
        // style's text and the stored record list.
        go("Tiny", "Tiny");
        go(Strings.get("delete"), Strings.get("font"));
        assertFalse(titles().contains("Tiny"));
        assertEquals(Strings.get("active"), subtitle(Strings.get("systemFont")));
        assertEquals("", title.getStyle().getText());
        assertEquals("", stored().recordList);
    }
}
