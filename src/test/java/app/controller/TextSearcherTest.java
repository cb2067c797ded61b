/*
 * Checks that TextSearcher reports each hit as the byte offset of its first character in the
 * book's file, not as a character index. The helper writes the text into the emulator's first root
 * in the chosen encoding and points a BookRecord at it. It then runs the search, and the test
 * reads the hits back in order with OffsetIndex.nextAfter, which gives -1 past the last hit.
 */
package app.controller;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import app.account.BookRecord;
import app.account.OffsetIndex;
import support.Emulator;

public class TextSearcherTest {

    private static OffsetIndex search(String name, String text, String encoding, String phrase) throws Exception {
        Emulator.start();
        byte[] bytes = text.getBytes(encoding.equals("utf-8") ? "UTF-8" : "windows-1251");
        Files.write(new File(Emulator.root1, name).toPath(), bytes);
        BookRecord book = new BookRecord();
        book.sourcePath = "file:///root1/" + name;
        book.setEncoding(encoding);
        // The search range ends at the file's byte length, so the whole written text is searched.
        book.textEnd = bytes.length;
        return new TextSearcher().search(book, phrase.toCharArray());
    }

    @Test
    public void aHitIsWhereItsFirstCharacterIsCountedInTheBooksBytes() throws Exception {
        // In windows-1251 each character is one byte, so "Ab" starts at byte 1 and "ab" at byte 5;
        // the hit at 1 shows the match ignores case.
        OffsetIndex hits = search("a.txt", "aAb xab", "win1251", "ab");
        assertEquals(1, hits.nextAfter(-1));
        assertEquals(5, hits.nextAfter(1));
        assertEquals(-1, hits.nextAfter(5));

        // In UTF-8 the first character takes two bytes and the space one, so "ab" begins at byte 3
        // rather than at character 2.
        hits = search("u.txt", "\u0451 ab", "utf-8", "ab");
        assertEquals(3, hits.nextAfter(-1));
    }
}
