/*
 * Feeds small inputs to the tokenizer and the byte sources, and checks where each stops reading
 * and what comes out at the end. The inputs are a tag with quoted attributes followed by text,
 * UTF-16LE text read as chars, a gzip file with one extra byte after it, and a raw deflate stream
 * read through InflaterStream.
 */
package app.reader3;

import static org.junit.Assert.assertEquals;
import static support.Books.put;
import static support.Books.utf8;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

import app.html.parser.Tokenizer;
import support.Books;
import support.Emulator;

/** The byte sources and the tokenizer on small plain inputs: their ends, attributes and charsets. */
public class SourcesTest {

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    @Test
    public void tokenizerReadsQuotedAttributesAndEndsAfterTrailingText() {
        // One attribute value is in single quotes and holds a space; the attributes are separated
        // by a newline and a tab.
        Tokenizer tokenizer = new Tokenizer(new StringBuffer("<p id='a b'\n\tclass=\"c\">last words"));
        tokenizer.nextToken();
        assertEquals(1, tokenizer.nextToken());
        assertEquals("p", tokenizer.readTag().getName());
        assertEquals("a b", tokenizer.readTag().getAttribute("id"));
        assertEquals("c", tokenizer.readTag().getAttribute("class"));
        assertEquals(5, tokenizer.nextToken());
        assertEquals("last words", tokenizer.readText());
        assertEquals(2, tokenizer.nextToken());
        // The input declares no charset, and the tokenizer reports "iso".
        assertEquals("iso", tokenizer.getEncoding());
    }

    @Test
    public void charsOfAMultibyteCharsetAreCountedAsChars() throws Exception {
        InputSource source = InputSource.open(put("wide.txt", "wide".getBytes("UTF-16LE")), "UTF-16LE");
        char[] chars = new char[16];
        int count = source.readChars(chars);
        // The 8 UTF-16LE bytes of "wide" come back as 4 chars, and the count is 4, not 8.
        assertEquals("wide", new String(chars, 0, count));
    }

    @Test(timeout = 20000)
    public void sourcesStopAtTheEndOfTheirDecompressedData() throws Exception {
        // a gzip file with a line end after its member: the stream ends before the trailer's length
        byte[] gzip = Books.gzip(utf8("packed"));
        byte[] file = new byte[gzip.length + 1];
        System.arraycopy(gzip, 0, file, 0, gzip.length);
        // One '\n' byte follows the gzip data.
        file[gzip.length] = '\n';
        byte[] bytes = new byte[6];
        // Asks for exactly 6 bytes, the UTF-8 length of "packed".
        InputSource.open(put("tail.txt.gz", file), "utf-8").read(bytes, 0, 6);
        assertEquals("packed", new String(bytes, "UTF-8"));

        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        // Level 9 with nowrap set to true writes raw deflate data, with no zlib header or
        // checksum.
        DeflaterOutputStream out = new DeflaterOutputStream(deflated, new Deflater(9, true));
        out.write(utf8("data"));
        out.close();
        // The stream is given 4, the byte length of "data", and the two reads must return those 4
        // bytes and then -1, even though 6 were asked for each time.
        InputStream in = new InflaterStream(ResourceSource.of(put("raw.bin", deflated.toByteArray()), "iso"), 4);
        assertEquals(4, in.read(bytes, 0, 6));
        assertEquals(-1, in.read(bytes, 0, 6));
    }
}
