package app.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import app.reader2.PlainTextSource;
import support.Books;
import support.Emulator;
import ui.widget.Element;

/** The reading view's cache of elements counts what it holds, whichever way the reader goes. */
public class ItemCacheTest {

    /** The cached size against the sizes of the elements linked from the head to the tail. */
    private static void assertCounted(ItemListBase list) throws Exception {
        Element e = (Element) Emulator.field(list, "head");
        int size = e.getSize();
        for (; e.next != null; e = e.next) {
            size += e.next.getSize();
        }
        assertSame(e, Emulator.field(list, "tail"));
        assertEquals(size, Emulator.field(list, "cachedSize"));
    }

    /** Short paragraphs of several sizes, and paragraphs of which two fill more than the cache. */
    @Test
    public void theCachedSizeIsTheSizeOfTheLinkedElementsForwardAndBack() throws Exception {
        Emulator.start();
        StringBuilder shortOnes = new StringBuilder();
        StringBuilder longOnes = new StringBuilder();
        for (int i = 0; i < 300; i++) {
            shortOnes.append(i < 100 ? Books.TEXT : "");
            longOnes.append(i % 75 == 74 ? "end.\n" : "words of a long paragraph ");
        }
        for (String text : new String[] { shortOnes.toString(), longOnes.toString() }) {
            String path = Books.put("cache.txt", Books.utf8(text));
            ScrollableList list = new ScrollableList(null, new PlainTextSource(path, "utf-8"));
            list.setWidth(240);
            Element last = null;
            for (Element e = list.loadAt(-1); e != null; e = list.loadNext(e)) {
                assertCounted(list);
                last = e;
            }
            for (Element e = list.loadAt(last.parentId); e != null; e = list.loadPrevious(e)) {
                assertCounted(list);
            }
        }
    }
}
