package app.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

import app.ui.Settings;
import i18n.Strings;
import support.Emulator;

public class AppContextTest {

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    /** The profile as a new start reads it: from its record store, not from memory. */
    private static Settings reloaded() throws Exception {
        Field cached = AppContext.class.getDeclaredField("cachedProfile");
        cached.setAccessible(true);
        cached.set(AppContext.instance, null);
        return AppContext.instance.getProfile();
    }

    @Test
    public void profileSurvivesAReloadAndResetBringsBackTheDefaults() throws Exception {
        Settings profile = AppContext.instance.getProfile();
        profile.locale = "ru";
        profile.menuOrientation = 6;
        profile.animationDelay = 25;
        profile.tactileDuration = 9;
        profile.downloadFolder = "file:///root1/books/";
        AppContext.instance.saveProfile();

        Settings again = reloaded();
        assertNotSame(profile, again);
        assertEquals(6, again.menuOrientation);
        assertEquals(25, again.animationDelay);
        assertEquals(9, again.tactileDuration);
        assertEquals("file:///root1/books/", again.downloadFolder);
        Strings.load(); // as the start does
        assertEquals("ru", Strings.getCurrentLanguage());

        AppContext.instance.resetProfile();
        Settings fresh = AppContext.instance.getProfile();
        assertEquals(0, fresh.menuOrientation);
        assertEquals(1, fresh.animationDelay);
        assertEquals(0, reloaded().menuOrientation);
    }
}
