/*
 * Reads sample books through the FB2, EPUB and plain-text readers and compares element texts,
 * fonts, word attributes, links and pictures with expected values. Word offsets are checked
 * against the file's own bytes: each word's index and length are decoded with the file's charset,
 * so a wrong offset or a wrong charset shows up as a text mismatch. The tests also cover gzip and
 * zip sources, footnote and link decoding, an FB2 parse cut off inside its description, an archive
 * with no package file, and reading a book again after its encoding changes. The emulator is
 * started once for the class, so the active theme and the main canvas exist for the checks.
 */
package app.reader2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static support.Books.put;
import static support.Books.texts;
import static support.Books.utf8;
import static support.Books.walk;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import app.account.BookRecord;
import app.controller.ThemeManager;
import app.reader.BookView;
import app.ui.Note;
import epub.opf.OpfBook;
import epub.opf.OpfException;
import epub.text.SectionResolver;
import parser.Fb2Parser;
import support.Books;
import support.Emulator;
import ui.widget.Element;
import ui.widget.ImageElement;
import ui.widget.ItemLink;
import unnamed.Foliant;

/** Reading books through the readers the reading view asks: FB2, EPUB, text, gzip, zip. */
public class ReadersTest {

    /**
     * The same list serves the "Book" and the "Zipped" samples; the footnote reference appears as
     * "[1]" and the picture as "[img #pic.png]".
     */
    static final List<String> FB2_TEXT = Arrays.asList("Глава первая", "Chapter One",
            "First paragraph with emphasis and strong words. [1]", "Второй абзац по-русски, довольно длинный.",
            "Roses are red,", "violets are blue.", "[img #pic.png]", "Last paragraph of chapter one.",
            "Chapter Two", "Second chapter text here.");

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    /** Every word's offset and length point at that word in the file's bytes. */
    static void assertWordsAt(List<Element> elements, byte[] file, Charset charset) {
        for (ItemLink word : Books.words(elements)) {
            // Index and length are byte counts into the file, not char counts.
            assertEquals(word.text, new String(file, word.index, word.length, charset));
        }
    }

    static void waitForPicture(final ImageElement picture, final int height) throws Exception {
        // Waits for the height to reach the given value plus 10, for example 40 for the FB2
        // picture's 30.
        Emulator.waitFor("picture " + picture.altText, () -> picture.getHeight() == height + 10);
    }

    @Test
    public void fb2GivesTitlesParagraphsVersesEmphasisAndItsPicture() throws Exception {
        byte[] file = utf8(Books.fb2("Book"));
        List<Element> elements = walk(new TextReader(put("book.fb2", file), null));

        assertEquals(FB2_TEXT, texts(elements));
        assertWordsAt(elements, file, Charset.forName("UTF-8"));
        Note theme = ThemeManager.instance.getActiveTheme();
        // Element 1 is the second title line, element 2 the first body paragraph and element 4 the
        // first verse line.
        assertEquals(theme.titleStyle, elements.get(1).getFont());
        assertEquals(theme.textStyle, elements.get(2).getFont());
        assertEquals(theme.poemStyle, elements.get(4).getFont());
        List<ItemLink> words = Books.words(elements.subList(2, 3));
        // In "First paragraph with emphasis and strong words. [1]", word 3 is "emphasis", word 5
        // "strong" and word 7 "[1]", the footnote reference.
        assertTrue(words.get(3).attributes.italic && words.get(5).attributes.bold);
        assertEquals("#n1", words.get(7).link.url);
        waitForPicture((ImageElement) elements.get(6), 30);
    }

    @Test
    public void epubGivesItsSpineChaptersAsOneTextWithItsPicture() throws Exception {
        String path = put("book.epub", Books.epub());
        HtmlReader reader = new HtmlReader(path, null);
        List<Element> elements = walk(reader);

        assertEquals(Arrays.asList("Chapter one", "Epub bold paragraph.", "[img ../Images/pic.png]", "See note .",
                "Chapter two", "Second chapter paragraph."), texts(elements));
        assertEquals(ThemeManager.instance.getActiveTheme().titleStyle, elements.get(4).getFont());
        // the second chapter's offsets follow the first chapter's length
        assertTrue(elements.get(4).parentId > elements.get(3).span);
        // The last element ends inside the reader's total length, which covers both chapters.
        assertTrue(elements.get(5).span < reader.getLength());
        waitForPicture((ImageElement) elements.get(2), 60);
    }

    @Test
    public void textIsReadInUtf8AndInWin1251() throws Exception {
        List<String> expected = Arrays.asList("Первая строка текста. Она кончается точкой.", "Второй абзац.", "",
                "Третий абзац!");
        byte[] utf8 = utf8(Books.TEXT);
        List<Element> elements = walk(new PlainTextSource(put("utf.txt", utf8), "utf-8"));
        assertEquals(expected, texts(elements));
        assertWordsAt(elements, utf8, Charset.forName("UTF-8"));

        byte[] win1251 = Books.TEXT.getBytes("windows-1251");
        elements = walk(new PlainTextSource(put("cp.txt", win1251), "win1251"));
        assertEquals(expected, texts(elements));
        assertWordsAt(elements, win1251, Charset.forName("windows-1251"));
    }

    @Test
    public void gzippedTextIsReadToItsUncompressedEnd() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 300; i++) {
            text.append("Line ").append(i).append(" of the packed book.\n");
        }
        byte[] data = utf8(text.toString());
        PlainTextSource reader = new PlainTextSource(put("packed.txt.gz", Books.gzip(data)), "utf-8");
        List<Element> elements = walk(reader);

        // The reader's length is the uncompressed byte count, not the size of the gzip file.
        assertEquals(data.length, reader.getLength());
        // One element per line: 300 lines give 300 elements, the last at index 299.
        assertEquals(300, elements.size());
        assertEquals("Line 299 of the packed book.", Books.text(elements.get(299)));
        assertWordsAt(elements, data, Charset.forName("UTF-8"));
    }

    @Test
    public void fb2AndTextInsideAZipAreRead() throws Exception {
        String zip = put("books.zip", Books.zip(true, "dir/inner.fb2", utf8(Books.fb2("Zipped")), false, "plain.txt",
                utf8(Books.TEXT)));

        // An archive entry is addressed as "zipfile:" plus the archive path, a comma, and the path
        // inside the archive.
        assertEquals(FB2_TEXT, texts(walk(new TextReader("zipfile:" + zip + ",dir/inner.fb2", null))));
        assertEquals("Третий абзац!", Books.text(walk(new PlainTextSource("zipfile:" + zip + ",plain.txt", "utf-8")).get(3)));
    }

    @Test
    public void footnotesAndLinksAreDecodedToTheirText() throws Exception {
        String path = put("notes.fb2", utf8(Books.fb2("Notes")));
        TextReader fb2 = new TextReader(path, null);
        assertTrue(fb2.decode("#n1").indexOf("The footnote text.") >= 0);
        // Counts the process's open file descriptors by listing /proc/self/fd, which is available
        // on Linux.
        int open = new java.io.File("/proc/self/fd").list().length;
        // A note id with no section behind it resolves to null.
        assertNull(new SectionResolver(path).resolve("#n9"));
        assertEquals(open, new java.io.File("/proc/self/fd").list().length); // nor leaves a file open

        HtmlReader epub = new HtmlReader(put("notes.epub", Books.epub()), null);
        assertEquals("Second chapter paragraph.", epub.decode("ch2.xhtml#n"));
    }

    @Test(timeout = 20000)
    public void theParseOfAnFb2CutShortInItsDescriptionEnds() throws Exception {
        String fb2 = Books.fb2("Cut");
        BookRecord book = new BookRecord();
        // Cuts the file just before the annotation text, so it ends inside the description.
        book.sourcePath = put("cut.fb2", utf8(fb2.substring(0, fb2.indexOf("short annotation"))));
        try {
            new Fb2Parser().parseBook(book);
        } catch (RuntimeException e) {
            // the parse queue shows such a book as failed
        }
        // The title, which comes before the cut, is stored on the book whether or not the parse
        // threw.
        assertEquals("Cut", book.title);
    }

    @Test(expected = OpfException.class)
    public void anArchiveWithoutAPackageFileIsNoEpub() throws Exception {
        // A zip holding a chapter but no package file.
        new OpfBook(put("nopackage.epub", Books.zip(true, "Text/ch1.xhtml", utf8("<html></html>"))));
    }

    @Test
    public void aBookIsReadAgainInTheEncodingChosenForIt() throws Exception {
        BookRecord book = new BookRecord();
        book.sourcePath = put("chosen.txt", Books.TEXT.getBytes("windows-1251"));
        book.setEncoding("koi8r");
        // The file holds windows-1251 bytes, so read as koi8r its first line does not start with
        // the expected Russian text.
        String before = Books.text(new BookView(Foliant.mainCanvas, book, null).provider.elementAt(-1));

        book.setEncoding("win1251");
        // A new view built after the change reads the same file in the new encoding.
        String after = Books.text(new BookView(Foliant.mainCanvas, book, null).provider.elementAt(-1));
        assertTrue(!before.startsWith("Первая"));
        assertEquals("Первая строка текста. Она кончается точкой.", after);
    }
}
