/*
 * Tests OffsetIndex, which stores search hits as offsets together with a hit length set by
 * measure. applyMatches uses these to mark the covered range inside an ItemLink word. The hits can
 * also be walked in either direction from an offset.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ui.widget.ItemLink;

public class OffsetIndexTest {

    /**
     * Builds a word at the given offset, with its length taken from the text, and lets the index
     * set its marked range.
     */
    private static ItemLink word(String text, int offset, OffsetIndex hits) {
        ItemLink word = new ItemLink(text, offset, text.length(), null);
        hits.applyMatches(word);
        return word;
    }

    private static String marked(ItemLink word) {
        // The range runs from endOffset through extraSpace inclusive, hence the +1; an extraSpace
        // of 0 means nothing is marked.
        return word.extraSpace == 0 ? "" : word.text.substring(word.endOffset, word.extraSpace + 1);
    }

    @Test
    public void aHitIsMarkedInEveryWordItCovers() {
        OffsetIndex hits = new OffsetIndex();
        // "red fox" is 7 chars, and in win1251 each char is one byte, so a hit at 12 covers
        // offsets 12 to 18.
        hits.measure("red fox".toCharArray(), "win1251");
        hits.addIndex(12);
        assertEquals("", marked(word("the", 8, hits)));
        assertEquals("red", marked(word("red", 12, hits)));
        // "fox," spans offsets 16 to 19, and the hit ends at 18, so the comma stays unmarked.
        assertEquals("fox", marked(word("fox,", 16, hits)));
        assertEquals("", marked(word("ran", 21, hits)));

        OffsetIndex inside = new OffsetIndex();
        // "ox" is 2 bytes in utf-8, so the hit at 17 covers 17 and 18, which are chars 1 and 2 of
        // "foxes" at 16.
        inside.measure("ox".toCharArray(), "utf-8");
        inside.addIndex(17);
        assertEquals("ox", marked(word("foxes", 16, inside)));
    }

    @Test
    public void hitsAreFoundStrictlyAfterOrBeforeAnOffset() {
        OffsetIndex hits = new OffsetIndex();
        assertFalse(hits.hasEntries());
        hits.measure("a".toCharArray(), "utf-8");
        hits.addIndex(5);
        hits.addIndex(20000);
        assertTrue(hits.hasEntries());
        // nextAfter is strict: from 4 it gives 5, from 5 it skips to 20000, and past the last hit
        // it gives -1.
        assertEquals(5, hits.nextAfter(4));
        assertEquals(20000, hits.nextAfter(5));
        assertEquals(-1, hits.nextAfter(20000));
        // previousBefore is strict the same way: nothing lies before 5, and any offset above 20000
        // gives 20000.
        assertEquals(-1, hits.previousBefore(5));
        assertEquals(5, hits.previousBefore(6));
        assertEquals(20000, hits.previousBefore(30000));
    }
}
