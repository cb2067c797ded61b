/*
 * Tests that Hyphenator.split cuts a word into pieces that concatenate back to the word unchanged.
 * It checks where the breaks fall for several Russian words.
 */
package app.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/** The pieces a row break may split a word into. */
public class HyphenatorTest {

    /**
     * Concatenates the pieces through their toString, with no separator.
     */
    static String join(Vector pieces) {
        StringBuilder word = new StringBuilder();
        for (Object piece : pieces) {
            word.append(piece);
        }
        return word.toString();
    }

    @Test
    public void piecesJoinBackIntoTheWordAndBreakAtSyllables() {
        Hyphenator hyphenator = Hyphenator.getInstance();
        // The words include quotes, brackets, a trailing comma, a hyphen, a hard sign, one letter
        // and the empty string; each, even the empty one, must give at least one piece.
        for (String word : new String[] { "переносить", "«Здравствуйте»,", "hyphenation,", "по-русски,", "подъезд",
                "кот", "a", "(word).", "" }) {
            Vector pieces = hyphenator.split(word);
            assertTrue(word, pieces.size() >= 1);
            assertEquals(word, join(pieces));
        }
        assertEquals(Arrays.asList("пе", "ре", "но", "сить"), hyphenator.split("переносить"));
        // Leading and trailing punctuation stays attached to the first and last pieces.
        assertEquals(Arrays.asList("«Здрав", "ствуй", "те»,"), hyphenator.split("«Здравствуйте»,"));
        // A hyphen ends its piece.
        assertEquals(Arrays.asList("по-", "рус", "ски,"), hyphenator.split("по-русски,"));
        // The hard sign stays with the piece before it.
        assertEquals(Arrays.asList("подъ", "езд"), hyphenator.split("подъезд"));
        // A one-syllable word comes back as a single piece.
        assertEquals(Arrays.asList("кот"), hyphenator.split("кот"));
    }
}
