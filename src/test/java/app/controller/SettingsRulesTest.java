/*
 * Each test changes profiles, settings, the backlight or bitmap fonts through the shared
 * singletons. It then clears a cached field by reflection, or reads the record straight from
 * Storage, so that the checks see what was actually stored. The emulator is started once for the
 * class.
 */
package app.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import app.ui.BookState;
import app.ui.Note;
import app.ui.Settings;
import app.ui.TextStyle;
import support.Emulator;
import unnamed.Foliant;

/** The rules the settings and profiles keep in their record stores. */
public class SettingsRulesTest {

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    /** Forgets the cached copy, as a new start of the program does; the next use reads the store. */
    private static void forget(Object owner, String field) throws Exception {
        // Reflection reaches the private field on the owner's own class and sets it to null.
        Field cached = owner.getClass().getDeclaredField(field);
        cached.setAccessible(true);
        cached.set(owner, null);
    }

    private static Note stored(Note note) throws Exception {
        // Loads a fresh Note by the note's key, so the check does not see the cached object.
        return (Note) Storage.loadObject(note.getKey(), new Note());
    }

    @Test
    public void theDefaultProfileIsMadeOnceNeverDeletedAndTakesOverFromADeletedActiveOne() throws Exception {
        ThemeManager themes = ThemeManager.instance;
        Note primary = themes.getActiveTheme();
        assertTrue(primary.isPrimary());
        // After the cache is cleared the profiles are read from the store, which holds exactly one
        // record, so the default one was made only once.
        forget(themes, "themes");
        assertEquals(1, themes.getThemes().size());
        assertEquals(1, Storage.loadAll(new Note()).size());

        // Deleting the default profile leaves its record in place.
        themes.deleteTheme(themes.getActiveTheme());
        assertEquals(1, Storage.loadAll(new Note()).size());

        themes.copyTheme(themes.getActiveTheme(), "other");
        Note other = (Note) themes.getThemes().elementAt(1);
        themes.activateTheme(other);
        // Reads from the store that the active profile is now the copy.
        assertFalse(stored(themes.getActiveTheme()).isPrimary());
        themes.deleteTheme(other);
        // Once the active copy is deleted, the reread store holds only the default again, and it
        // is active and enabled.
        forget(themes, "themes");
        assertEquals(1, themes.getThemes().size());
        assertTrue(themes.getActiveTheme().isPrimary());
        assertTrue(themes.getActiveTheme().enabled);
    }

    @Test
    public void aCopyKeepsItsStylesApartFromTheSource() throws Exception {
        Note source = ThemeManager.instance.getActiveTheme();
        source.backgroundColor = 0x123456;
        ThemeManager.instance.copyTheme(source, "copy");
        Vector themes = ThemeManager.instance.getThemes();
        Note copy = (Note) themes.elementAt(themes.size() - 1);
        assertEquals("copy", copy.displayName);
        assertEquals(0x123456, copy.backgroundColor);
        // The copy is not enabled when it is made.
        assertFalse(copy.enabled);
        for (int i = 0; i < 4; i++) {
            // Each of the first four sections is a separate object in the copy, so changes to one
            // do not reach the other.
            assertNotSame(source.sections.elementAt(i), copy.sections.elementAt(i));
        }
        copy.textStyle.getStyle().setSize(77);
        ThemeManager.saveBookState(copy.textStyle);
        assertEquals(77, stored(copy).textStyle.getStyle().getSize());
        // Saving size 77 on the copy leaves the source's stored size at 26.
        assertEquals(26, stored(source).textStyle.getStyle().getSize());
        ThemeManager.instance.deleteTheme(copy);
    }

    @Test
    public void aSettingIsReadBackAfterTheStoreIsLoadedAgain() throws Exception {
        AppContext.instance.getProfile().encoding = "koi8r";
        AppContext.instance.getProfile().menuOrientation = 6;
        AppContext.instance.getProfile().hyphenation = true;
        AppContext.instance.saveProfile();
        // Clearing the cached profile makes getProfile read the saved fields back from the store.
        forget(AppContext.instance, "cachedProfile");
        Settings settings = AppContext.instance.getProfile();
        assertEquals("koi8r", settings.encoding);
        assertEquals(6, settings.menuOrientation);
        assertTrue(settings.hyphenation);

        BookState title = ThemeManager.instance.getActiveTheme().titleStyle;
        title.getStats().setLineSpacing(9);
        title.getStyle().setUnderline(true);
        // Title style changes persist only through saveBookState; the reread after the cache is
        // cleared proves it.
        ThemeManager.saveBookState(title);
        forget(ThemeManager.instance, "themes");
        BookState again = ThemeManager.instance.getActiveTheme().titleStyle;
        assertEquals(9, again.getStats().getLineSpacing());
        assertTrue(again.getStyle().isUnderline());
    }

    @Test
    public void theLightGoesOffAfterTheDurationWithoutInputAndInputTurnsItOnAtTheProfilesLevel() throws Exception {
        Note profile = ThemeManager.instance.getActiveTheme();
        profile.lightIntensity = 40;
        // Activating the profile applies its light level of 40.
        ThemeManager.instance.activateTheme(profile);
        try {
            Foliant.backlight.setDuration(300);
            Emulator.waitFor("the light off", () -> (Integer) Emulator.field(Foliant.backlight, "level") == 0);
            Emulator.key(Emulator.keyOf(Canvas.DOWN));
            Emulator.waitFor("the light on", () -> (Integer) Emulator.field(Foliant.backlight, "level") == 40);
        } finally {
            // Resets the duration to 0 even when one of the waits fails.
            Foliant.backlight.setDuration(0);
        }
    }

    /** A bitmap font file under root1: its name, then the ints of its height, range and glyphs. */
    private static void fontFile(String file, String name, int... values) throws Exception {
        // DataOutputStream writes the name as modified UTF-8 and then each int as 4 big-endian
        // bytes.
        DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(Emulator.root1, file)));
        out.writeUTF(name);
        for (int value : values) {
            out.writeInt(value);
        }
        out.close();
    }

    @Test
    public void aBitmapFontKeepsItsHeightWhenItsGlyphsComeFromTheCache() throws Exception {
        fontFile("h.fbf", "H", 14, 65, 65, 65, 1, 1, 0, -8, 3, 255);
        TextStyle first = new TextStyle("file:///root1/h.fbf", 0);
        // The first int after the name is the height, 14.
        assertEquals(14, first.getHeight());
        assertEquals(3, first.measureWidth("A"));
        // A copy keeps the height.
        assertEquals(14, first.copy().getHeight());

        FontRegistry.instance.getRecords();
        FontRegistry.instance.loadRecord("file:///root1/h.fbf");
        // Once the registry has loaded the file's record, the entry found by name holds the height
        // 14 in position.
        assertEquals(14, FontRegistry.instance.findByName("file:///root1/h.fbf").position);
    }

    @Test
    public void aBlankGlyphAdvancesAndDrawingLeavesTheCallersColour() throws Exception {
        fontFile("s.fbf", "S", 14, 32, 33, 32, 0, 0, 0, 0, 4, 65, 1, 1, 0, -8, 3, 255);
        TextStyle bitmap = new TextStyle("file:///root1/s.fbf", 0xff0000);
        // A width of 10 for "A A" shows that the blank space glyph still advances.
        assertEquals(10, bitmap.measureWidth("A A"));
        Image image = Image.createImage(40, 40);
        Graphics g = image.getGraphics();
        g.setColor(0x00ff00);
        bitmap.draw(g, "A A", 0, 0);
        // Drawing restores the colour the caller had set.
        assertEquals(0x00ff00, g.getColor());
        int[] pixel = new int[1];
        // The pixel at (7, 2) belongs to the second A, drawn in the style's red.
        image.getRGB(pixel, 0, 1, 7, 2, 1, 1);
        assertEquals(0xff0000, pixel[0] & 0xffffff); // the second A, past the space

        TextStyle system = new TextStyle("", 0xff0000, 26, false, false);
        system.setStrikethrough(true);
        g.setColor(0xffffff);
        // The white fill clears the bitmap drawing before the system font is tested.
        g.fillRect(0, 0, 40, 40);
        g.setColor(0x00ff00);
        system.draw(g, "   ", 0, 0);
        assertEquals(0x00ff00, g.getColor());
        // Only spaces are drawn, so a red pixel at mid-height must come from the strikethrough
        // line.
        image.getRGB(pixel, 0, 1, 1, system.getHeight() / 2, 1, 1);
        assertEquals(0xff0000, pixel[0] & 0xffffff);
    }
}
