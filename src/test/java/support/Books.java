package support;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import app.reader2.ReaderBase;
import ui.widget.Element;
import ui.widget.GroupItem;
import ui.widget.ImageElement;
import ui.widget.ItemLink;

/**
 * The small books the format tests make: an FB2 with a title, verses, emphasis, an inline
 * picture, a footnote and a base64 cover (the second binary), an EPUB of two chapters with a
 * picture, plain text, zip and gzip wrappers; and a walk over what a reader hands back.
 */
public final class Books {

    /** The plain text the charset tests write: two paragraphs, an empty line, a third. */
    public static final String TEXT = "Первая строка текста. Она кончается точкой.\nВторой абзац.\n\nТретий абзац!\n";

    /** A PNG of one colour. */
    public static byte[] png(int width, int height, int rgb) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** An FB2 book; its cover is red 60x80, its inline picture blue 40x30. */
    public static String fb2(String title) throws Exception {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<FictionBook xmlns:l=\"http://www.w3.org/1999/xlink\"><description><title-info>"
                + "<genre>sf</genre><author><first-name>Ivan</first-name><last-name>Petrov</last-name></author>"
                + "<book-title>" + title + "</book-title><annotation><p>A short annotation.</p></annotation>"
                + "<coverpage><image l:href=\"#cover.png\"/></coverpage><lang>ru</lang></title-info></description>\n"
                + "<body><title><p>Глава первая</p></title>\n<section><title><p>Chapter One</p></title>\n"
                + "<p>First paragraph with <emphasis>emphasis</emphasis> and <strong>strong</strong> words.<a l:href=\"#n1\" type=\"note\">[1]</a></p>\n"
                + "<p>Второй абзац по-русски, довольно длинный.</p>\n"
                + "<poem><stanza><v>Roses are red,</v><v>violets are blue.</v></stanza></poem>\n"
                + "<image l:href=\"#pic.png\"/>\n<p>Last paragraph of chapter one.</p></section>\n"
                + "<section><title><p>Chapter Two</p></title><p>Second chapter text here.</p></section></body>\n"
                + "<body name=\"notes\"><section id=\"n1\"><p>The footnote text.</p></section></body>\n"
                + "<binary id=\"pic.png\" content-type=\"image/png\">" + base64(png(40, 30, 0x0000FF)) + "</binary>\n"
                + "<binary id=\"cover.png\" content-type=\"image/png\">" + base64(png(60, 80, 0xFF0000)) + "</binary>\n"
                + "</FictionBook>\n";
    }

    /** An EPUB: the OPF in OEBPS/, two chapters in OEBPS/Text/, a green 30x60 picture and cover. */
    public static byte[] epub() throws Exception {
        String opf = "<?xml version=\"1.0\" encoding=\"utf-8\"?><package><metadata>"
                + "<dc:title>Epub Book</dc:title><dc:creator>Anna Writer</dc:creator><dc:language>en</dc:language>"
                + "<dc:description>About the epub.</dc:description><meta name=\"cover\" content=\"pic\"/></metadata>"
                + "<manifest><item id=\"c1\" href=\"Text/ch1.xhtml\" media-type=\"application/xhtml+xml\"/>"
                + "<item id=\"c2\" href=\"Text/ch2.xhtml\" media-type=\"application/xhtml+xml\"/>"
                + "<item id=\"pic\" href=\"Images/pic.png\" media-type=\"image/png\"/></manifest>"
                + "<spine><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>";
        String ch1 = "<html><head><title>One</title></head><body><h1>Chapter one</h1>"
                + "<p>Epub <b>bold</b> paragraph.</p><p><img src=\"../Images/pic.png\"/></p>"
                + "<p>See <a href=\"ch2.xhtml#n\">note</a>.</p></body></html>";
        String ch2 = "<html><head><title>Two</title></head><body><h1>Chapter two</h1>"
                + "<p id=\"n\">Second chapter paragraph.</p></body></html>";
        return zip(false, "mimetype", utf8("application/epub+zip"), true, "OEBPS/content.opf", utf8(opf),
                true, "OEBPS/Text/ch1.xhtml", utf8(ch1), true, "OEBPS/Text/ch2.xhtml", utf8(ch2),
                true, "OEBPS/Images/pic.png", png(30, 60, 0x00FF00));
    }

    /** A zip of (Boolean deflated, String name, byte[] data) triples. */
    public static byte[] zip(Object... entries) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        for (int i = 0; i < entries.length; i += 3) {
            byte[] data = (byte[]) entries[i + 2];
            ZipEntry entry = new ZipEntry((String) entries[i + 1]);
            if (!(Boolean) entries[i]) {
                CRC32 crc = new CRC32();
                crc.update(data);
                entry.setMethod(ZipEntry.STORED);
                entry.setSize(data.length);
                entry.setCrc(crc.getValue());
            }
            zip.putNextEntry(entry);
            zip.write(data);
            zip.closeEntry();
        }
        zip.close();
        return out.toByteArray();
    }

    public static byte[] gzip(byte[] data) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(data);
        gzip.close();
        return out.toByteArray();
    }

    public static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    static String base64(byte[] data) {
        return Base64.getMimeEncoder().encodeToString(data);
    }

    /** Writes the file under file:///root1/ and returns its URL. */
    public static String put(String name, byte[] data) throws Exception {
        new File(Emulator.root1, name).getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(new File(Emulator.root1, name));
        out.write(data);
        out.close();
        return "file:///root1/" + name;
    }

    /** Every element a reader hands back from its start on, through nextElement (5000 at most). */
    public static List<Element> walk(ReaderBase reader) {
        List<Element> elements = new ArrayList<Element>();
        for (Element e = reader.elementAt(-1); e != null && elements.size() < 5000; e = reader.nextElement(e)) {
            elements.add(e);
        }
        return elements;
    }

    /** An element's words joined by spaces; a picture as "[img src]", an empty line as "". */
    public static String text(Element element) {
        if (element instanceof ImageElement) {
            return "[img " + ((ImageElement) element).altText + "]";
        }
        StringBuilder text = new StringBuilder();
        if (element instanceof GroupItem) {
            for (Object item : ((GroupItem) element).getItems()) {
                text.append(text.length() > 0 ? " " : "").append(((ItemLink) item).text);
            }
        }
        return text.toString();
    }

    public static List<String> texts(List<Element> elements) {
        List<String> texts = new ArrayList<String>();
        for (Element e : elements) {
            texts.add(text(e));
        }
        return texts;
    }

    /** The words of the elements, in book order. */
    public static List<ItemLink> words(List<Element> elements) {
        List<ItemLink> words = new ArrayList<ItemLink>();
        for (Element e : elements) {
            if (e instanceof GroupItem) {
                for (Object item : ((GroupItem) e).getItems()) {
                    words.add((ItemLink) item);
                }
            }
        }
        return words;
    }
}
