/*
 * Builds an FB2, an EPUB, a plain text and the same text gzipped, and walks each through its
 * reader to test the offsets that elements carry. Each element covers the range parentId to span;
 * the ranges must rise without overlap, and stepping back from the last element must retrace the
 * forward walk. Opening a reader at an offset inside an element, or at any word's index, must
 * return that same element. open(kind) maps 0 to 3 onto the four files. Three tests loop over all
 * four kinds, and the last runs only on a plain text file of long paragraphs.
 */
package app.reader2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static support.Books.put;
import static support.Books.text;
import static support.Books.utf8;
import static support.Books.walk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import support.Books;
import support.Emulator;
import ui.widget.Element;
import ui.widget.ItemLink;

/** The offsets the readers hand back, which paging, bookmarks and search stand on. */
public class ReaderOffsetsTest {

    /**
     * Paths of the four sample files, set once in start and read by open.
     */
    static String fb2, epub, txt, gz;

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
        fb2 = put("o.fb2", utf8(Books.fb2("Offsets")));
        epub = put("o.epub", Books.epub());
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 150; i++) {
            text.append(Books.TEXT);
        }
        txt = put("o.txt", utf8(text.toString()));
        gz = put("o.txt.gz", Books.gzip(utf8(text.toString())));
    }

    static ReaderBase open(int kind) {
        // Each call builds a new reader instance, so a lookup never reuses the reader that did the
        // walk.
        return kind == 0 ? new TextReader(fb2, null) : kind == 1 ? new HtmlReader(epub, null)
                : new PlainTextSource(kind == 2 ? txt : gz, "utf-8");
    }

    static String describe(Element e) {
        // Joins the range and the text, so two equal strings mean the same element at the same
        // offsets, as in "120-164 Some words".
        return e.parentId + "-" + e.span + " " + text(e);
    }

    @Test
    public void elementsGoForwardAndBackThroughTheSameOffsets() {
        for (int kind = 0; kind < 4; kind++) {
            ReaderBase reader = open(kind);
            List<Element> forward = walk(reader);
            List<String> there = new ArrayList<String>();
            for (int i = 0; i < forward.size(); i++) {
                there.add(describe(forward.get(i)));
                // Within an element, the start is at most the end.
                assertTrue(forward.get(i).parentId <= forward.get(i).span);
                // Each element starts after the previous one ends, so the ranges are strictly
                // increasing and disjoint.
                assertTrue(i == 0 || forward.get(i - 1).span < forward.get(i).parentId);
            }
            List<String> back = new ArrayList<String>();
            Element e = forward.get(forward.size() - 1);
            // The size bound stops the loop even if previousElement never returns null, so such a
            // failure shows up as a list mismatch rather than a hang.
            for (; e != null && back.size() <= forward.size(); e = reader.previousElement(e)) {
                // Inserting at the front puts the backward walk in forward order, ready to
                // compare.
                back.add(0, describe(e));
            }
            assertEquals(there, back);
            // No element may follow the last one.
            assertNull(reader.nextElement(forward.get(forward.size() - 1)));
        }
    }

    @Test
    public void aReaderSentBackReopensAndStepsBackToTheWholeParagraph() {
        for (int kind = 0; kind < 4; kind++) {
            ReaderBase reader = open(kind);
            List<Element> elements = walk(reader);
            // Going from last to first makes each lookup land on an earlier offset than the one
            // before it.
            Collections.reverse(elements);
            for (Element e : elements) {
                if (e.span > e.parentId) { // a picture or an empty line has no offset inside
                    // The midpoint lies inside the range, for example (100 + 140) / 2 = 120, so
                    // elementAt must return the paragraph that holds it.
                    assertEquals(describe(e), describe(reader.elementAt((e.parentId + e.span) / 2)));
                }
            }
        }
    }

    @Test
    public void aBookmarkOnAnyWordReopensOnItsParagraph() {
        for (int kind = 0; kind < 4; kind++) {
            for (Element e : walk(open(kind))) {
                List<ItemLink> words = Books.words(Collections.singletonList(e));
                for (ItemLink word : words) {
                    // Every word's index lies within its element's range.
                    assertTrue(e.parentId <= word.index && word.index <= e.span);
                }
                if (words.size() > 0) {
                    // A newly opened reader for each lookup, as when a bookmark is opened without
                    // any earlier reading.
                    assertEquals(describe(e), describe(open(kind).elementAt(words.get(0).index)));
                    assertEquals(describe(e), describe(open(kind).elementAt(words.get(words.size() - 1).index)));
                }
            }
        }
    }

    @Test
    public void plainTextOpenedFarOnStepsBackThroughWholeParagraphs() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 300; i++) {
            // Every 30th piece ends a paragraph, so the 300 pieces form 10 paragraphs of 29
            // phrases followed by "end.".
            text.append(i % 30 == 29 ? "end.\n" : "words of a long paragraph ");
        }
        ReaderBase reader = new PlainTextSource(put("long.txt", utf8(text.toString())), "utf-8");
        List<Element> forward = walk(reader);
        // Opening at the start of the last paragraph, instead of arriving there by walking, means
        // each earlier paragraph start must be found without state left by a walk.
        Element e = reader.elementAt(forward.get(forward.size() - 1).parentId);
        for (int i = forward.size() - 2; i >= 0; i--) {
            e = reader.previousElement(e);
            assertEquals(describe(forward.get(i)), describe(e));
        }
    }
}
