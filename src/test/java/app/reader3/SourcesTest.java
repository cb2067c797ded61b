package app.reader3;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import app.html.parser.Tokenizer;
import support.Emulator;

/** The byte sources and the tokenizer on small plain inputs: their ends, attributes and charsets. */
public class SourcesTest {

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    @Test
    public void tokenizerReadsQuotedAttributesAndEndsAfterTrailingText() {
        Tokenizer tokenizer = new Tokenizer(new StringBuffer("<p id='a b'\n\tclass=\"c\">last words"));
        tokenizer.nextToken();
        assertEquals(1, tokenizer.nextToken());
        assertEquals("p", tokenizer.readTag().getName());
        assertEquals("a b", tokenizer.readTag().getAttribute("id"));
        assertEquals("c", tokenizer.readTag().getAttribute("class"));
        assertEquals(5, tokenizer.nextToken());
        assertEquals("last words", tokenizer.readText());
        assertEquals(2, tokenizer.nextToken());
        assertEquals("iso", tokenizer.getEncoding());
    }
}
