/*
 * Checks that TextEncoder.Encoder.decode turns one word, given in two different single-byte
 * Cyrillic code pages, into the same text.
 */
package text;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TextEncoderTest {

    @Test
    public void decodesCyrillicCodePages() {
        // "Мир" in Windows-1251 and in KOI8-R
        byte[] win1251 = { (byte) 0xCC, (byte) 0xE8, (byte) 0xF0 };
        byte[] koi8r = { (byte) 0xED, (byte) 0xC9, (byte) 0xD2 };
        // The byte runs differ, so a mixed-up table fails one assert.
        assertEquals("Мир", new String(TextEncoder.Encoder.decode(win1251, "win1251")));
        assertEquals("Мир", new String(TextEncoder.Encoder.decode(koi8r, "koi8r")));
    }
}
