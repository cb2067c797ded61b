/*
 * Tests Strings: setLanguage picks the table that get reads, get puts a parameter into a template,
 * and a name with no entry comes back unchanged in either language.
 */
package i18n;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringsTest {

    @Test
    public void looksUpKeysInEachLanguageAndPassesUnknownNamesThrough() {
        Strings.setLanguage("ru");
        assertEquals("ru", Strings.getCurrentLanguage());
        assertEquals("Библиотека", Strings.get("library"));
        assertEquals("Удалить «Война и мир» из библиотеки?", Strings.get("deleteBookFromLibrary", "Война и мир"));
        // A Cyrillic name that is not a key passes through as it is.
        assertEquals("Боевая фантастика", Strings.get("Боевая фантастика"));

        Strings.setLanguage("en");
        assertEquals("Library", Strings.get("library"));
        assertEquals("noSuchKey", Strings.get("noSuchKey"));
    }
}
