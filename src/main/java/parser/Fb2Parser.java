/*
 * Fills a BookRecord from an FB2 XML book file in one forward pass of a Tokenizer. parseBook walks
 * the top-level tags: the XML declaration gives the encoding, description feeds parseDescription,
 * the first body feeds parseSections, and a matching binary element supplies the cover before
 * scanning stops. Section titles become bookmarks whose progress is expressed as a percentage
 * through the body, and both the bookmarks and the book are then saved. Progress is reported
 * through book.setPosition: 5 at the start, 10 after the description, 10 to 90 across the body,
 * then 90, 94, 95 and 100.
 */
package parser;

import app.account.Account;
import app.account.BookHolder;
import app.account.Bookmark;
import app.account.BookRecord;
import app.controller.BookmarkStore;
import app.controller.LibraryManager;
import app.controller.Storage;
import app.html.parser.Tokenizer;
import app.reader3.InputSource;
import app.ui.Annotation;
import app.ui2.Base64Decoder;
import app.ui2.CommonUtils;
import app.ui2.UiImages;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class Fb2Parser {
    private Tokenizer reader;
    private BookRecord book;
    /**
     * Tokenizer position just after the opening body tag; stored as the book's text start.
     */
    private int bodyOffset = 0;
    /**
     * Tokenizer position at the closing body tag, or 0 if none was reached; stored as the book's
     * text end.
     */
    private int bodyLength = 0;
    /**
     * The l:href of the first coverpage image, compared with binary ids using endsWith so a
     * leading marker such as "#" in "#cover.jpg" still matches the id "cover.jpg".
     */
    private String coverHref;
    /**
     * Byte length of the file, used to scale section progress between 10 and 90.
     */
    private int fileLength;

    private static String xmlDeclTag = "?xml";
    private static String descriptionTag = "description";
    private static String titleInfoTag = "title-info";
    private static String srcTitleInfoTag = "src-title-info";
    private static String bookTitleTag = "book-title";
    private static String genreTag = "genre";
    private static String authorTag = "author";
    private static String firstNameTag = "first-name";
    private static String middleNameTag = "middle-name";
    private static String lastNameTag = "last-name";
    private static String nicknameTag = "nickname";
    private static String annotationTag = "annotation";
    private static String keywordsTag = "keywords";
    private static String dateTag = "date";
    private static String coverpageTag = "coverpage";
    private static String imageTag = "image";
    private static String langTag = "lang";
    private static String srcLangTag = "src-lang";
    private static String translatorTag = "translator";
    private static String sequenceTag = "sequence";
    private static String bodyTag = "body";
    private static String paragraphTag = "p";
    private static String titleTag = "title";
    private static String binaryTag = "binary";

    public Fb2Parser() {
    }

    public final BookRecord parseBook(final BookRecord book) throws Exception {
        this.book = book;
        // The source is opened only to read its length and is closed before tokenizing starts.
        InputSource source = InputSource.open(book.sourcePath, "iso");
        this.fileLength = source.length;
        source.close();
        this.book.size = fileLength;
        this.book.sourcePath = book.sourcePath;
        this.reader = new Tokenizer(book.sourcePath);
        int etype = this.reader.nextToken();
        boolean parsed = false;
        Vector sections = new Vector();
        book.setPosition(5);
        while (etype != Tokenizer.END) {
            if (etype == Tokenizer.START) {
                if (xmlDeclTag.equals((this.reader.readTag()).getName())) {
                    this.book.setEncoding(CommonUtils.detectCharset(this.reader.readTag().getAttribute("encoding")));
                }
                if (descriptionTag.equals(this.reader.readTag().getName())) {
                    parseDescription();
                }
                // Only the first body is parsed; later bodies are skipped so their titles do not
                // become sections.
                if (bodyTag.equals(this.reader.readTag().getName()) && !parsed) {
                    this.bodyOffset = this.reader.getPosition();
                    sections = parseSections();
                    parsed = true;
                }
                // Runs only while no cover has been set, and accepts a binary whose id matches the
                // cover reference, or any binary when there is no reference; the loop then stops,
                // so tags after it are never read.
                if (binaryTag.equals(this.reader.readTag().getName()) && this.book.getCover() == null
                        && (this.coverHref == null || this.coverHref.endsWith(this.reader.readTag().getAttribute("id")))) {
                    book.setPosition(90);
                    this.book.setCover(loadCover(this.coverHref));
                    book.setPosition(94);
                    break;
                }
            }
            etype = this.reader.nextToken();
        }
        this.reader.closeInput();
		for (int i = 0; i < sections.size(); i++) {
			Bookmark section = (Bookmark) sections.elementAt(i);
			// The double cast avoids integer division. Example: body from 1000 to 51000 with a
			// title at 26000 gives 25000 / 50000 * 100 = 50.
			section.progress = (section.pageIndex - this.bodyOffset) /
			((double) bodyLength - this.bodyOffset) * 100;
			section.bookKey = this.book.getKey();
		}
        book.setPosition(95);
        BookmarkStore.instance.saveAll(sections);
        book.textStart = bodyOffset;
        book.textEnd = bodyLength;
        Storage.saveObject(book);
        book.setPosition(100);
        return book;
    }

    /**
     * Decodes the Base64 text after the current binary tag into an image only when the reference
     * is non-empty and matches this binary's id; a mismatch, a missing reference or any decoding
     * error yields an Annotation with the default cover.
     */
    private Annotation loadCover(final String coverHref) {
        try {
            if (!(coverHref == null || "".equals(coverHref) || !coverHref.endsWith((this.reader.readTag()).getAttribute("id")))) {
                this.reader.nextToken();
                byte[] decoded;
                final Image coverImage = LibraryManager.prepareImage(Image.createImage(decoded = Base64Decoder.decode(this.reader.readText()), 0, decoded.length));
                return new Annotation(coverImage);
            }
        } catch (final Exception e) {
        }
        return new Annotation(UiImages.getCover());
    }

    /**
     * Runs until the closing body tag. Each title becomes a bookmark holding its tokenizer
     * position and single-line text; titleRead makes only the first paragraph after that title the
     * excerpt. Because readText consumes through the closing title tag, paragraphs inside a title
     * are never taken as the excerpt. Progress is 10 + 80 * position / fileLength, so position
     * 25000 of 100000 reports 30.
     */
    private Vector parseSections() {
        final Vector sections = new Vector();
        int type = this.reader.nextToken();
        Bookmark bookmark = null;
        boolean titleRead = false;
        while (type != Tokenizer.END) {
            if (type == Tokenizer.START) {
                if (titleTag.equals((this.reader.readTag()).getName())) {
                    this.book.setPosition((80 * this.reader.getPosition() / this.fileLength) + 10);
                    bookmark = new Bookmark();
                    bookmark.kind = 2;
                    bookmark.pageIndex = this.reader.getPosition();
                    bookmark.name = CommonUtils.replaceAll(this.readText(), "\n", "");
                    sections.addElement(bookmark);
                    titleRead = true;
                }
                if (titleRead && paragraphTag.equals((this.reader.readTag()).getName())) {
                    bookmark.text = Fb2Parser.truncateAnnotation(this.readText());
                    titleRead = false;
                }
            }
            if (type == Tokenizer.END_TAG && bodyTag.equals(this.reader.readTag().getName())) {
                this.bodyLength = this.reader.getPosition();
                break;
            }

            type = this.reader.nextToken();
        }
        return sections;
    }

    /**
     * Cuts the text before its fifteenth space, keeping about fifteen words, or keeps all of it
     * when there are fewer spaces; newlines are removed afterwards.
     */
    private static String truncateAnnotation(final String annotation) {
        int i = 0;
        for (int n = 0; n < 15; ++n) {
            int index;
            if ((index = annotation.indexOf(" ", i + 1)) == -1) {
                i = annotation.length();
                break;
            }
            i = index;
        }
        return CommonUtils.replaceAll(annotation.substring(0, i), "\n", "");
    }

    /**
     * Reads until the closing description tag. title-info and src-title-info each have their own
     * inner loop, so the book-title in src-title-info goes to originalTitle and never overwrites
     * book.title.
     */
    private void parseDescription() {
        int etype;
        while ((etype = this.reader.nextToken()) != Tokenizer.END && (etype != Tokenizer.END_TAG || !descriptionTag.equals((this.reader.readTag()).getName()))) {
            if (etype == Tokenizer.START) {
                if (titleInfoTag.equals((this.reader.readTag()).getName())) {
                    String name = this.reader.readTag().getName();
                    while ((etype = this.reader.nextToken()) != Tokenizer.END && (etype != Tokenizer.END_TAG || !name.equals((this.reader.readTag()).getName()))) {
                        if (etype == Tokenizer.START) {
                            if (genreTag.equals((this.reader.readTag()).getName())) {
                                final String genre = readText();
                                this.book.addGenre(LibraryManager.instance.findGroupOfGenre(genre));
                            }
                            if (authorTag.equals((this.reader.readTag()).getName())) {
                                this.book.addAuthor(this.parseAuthor());
                            }
                            if (bookTitleTag.equals((this.reader.readTag()).getName())) {
                                this.book.title = this.readText();
                            }
                            if (annotationTag.equals((this.reader.readTag()).getName())) {
                                this.book.getAnnotations().annotation = this.readText();
                            }
                            if (keywordsTag.equals((this.reader.readTag()).getName())) {
                                this.book.getAnnotations().keywords = this.readText();
                            }
                            if (dateTag.equals((this.reader.readTag()).getName())) {
                                // Takes only the text token straight after the date tag; anything
                                // else gives null.
                                this.book.getAnnotations().publishDate = this.reader.nextToken() == Tokenizer.TEXT ? this.reader.readText() : null;
                            }
                            if (coverpageTag.equals((this.reader.readTag()).getName())) {
                                final String tagName = this.reader.readTag().getName();
                                // Scans to the end of coverpage, stopping at the first image that
                                // carries l:href.
                                while ((etype = this.reader.nextToken()) != Tokenizer.END && (etype != Tokenizer.END_TAG || !tagName.equals((this.reader.readTag()).getName()))) {
                                    if (etype == Tokenizer.START && imageTag.equals((this.reader.readTag()).getName())) {
                                        this.coverHref = this.reader.readTag().getAttribute("l:href");
                                        if (this.coverHref != null) {
                                            break;
                                        }
                                    }
                                }
                            }
                            if (langTag.equals((this.reader.readTag()).getName())) {
                                this.book.language = this.readText();
                            }
                            if (srcLangTag.equals((this.reader.readTag()).getName())) {
                                this.book.getAnnotations().sourceLanguage = this.readText();
                            }
                            if (translatorTag.equals((this.reader.readTag()).getName())) {
                                this.book.getAnnotations().translators.addElement(this.parseAuthor());
                            }
                            if (sequenceTag.equals((this.reader.readTag()).getName())) {
                                final Vector sequences = this.book.getAnnotations().sequences;
                                final BookHolder holder =  new BookHolder();
                                this.reader.readTag().getAttribute("name");
                                this.reader.readTag().getAttribute("number");
                                sequences.addElement(holder);
                            }
                        }
                    }
                }
                if (srcTitleInfoTag.equals((this.reader.readTag()).getName())) {
                    String name = this.reader.readTag().getName();
                    while ((etype = this.reader.nextToken()) != Tokenizer.END && (etype != Tokenizer.END_TAG || !name.equals((this.reader.readTag()).getName()))) {
                        if (etype == Tokenizer.START && bookTitleTag.equals((this.reader.readTag()).getName())) {
                            this.book.getAnnotations().originalTitle = this.readText();
                        }
                    }
                }
            }
        }
        book.setPosition(10);
    }

    /**
     * Collects name parts until the end tag of the element it started on, so it serves both author
     * and translator; start tags whose open flag is false are skipped.
     */
    private Account parseAuthor() {
        final String tagName = this.reader.readTag().getName();
        final Account author = new Account();
        int etype;
        while ((etype = this.reader.nextToken()) != Tokenizer.END && (etype != Tokenizer.END_TAG || !tagName.equals((this.reader.readTag()).getName()))) {
            if (etype == Tokenizer.START && this.reader.readTag().open) {
                if (firstNameTag.equals((this.reader.readTag()).getName())) {
                    author.setFirstName(this.readText());
                }
                if (middleNameTag.equals((this.reader.readTag()).getName())) {
                    author.setMiddleName(this.readText());
                }
                if (lastNameTag.equals((this.reader.readTag()).getName())) {
                    author.setLastName(this.readText());
                }
                if (nicknameTag.equals((this.reader.readTag()).getName())) {
                    this.readText();
                }
                this.reader.readTag();
                this.reader.readTag();
            }
        }
        return author;
    }

    /**
     * Returns "" for a tag whose open flag is false or on any exception. Otherwise it joins every
     * text token up to the matching end tag, nested elements included, with a space after each,
     * dropping empty or single-newline tokens, and trims the result.
     */
    private String readText() {
        try {
            if (!this.reader.readTag().open) {
                return "";
            }
            final String tagName = this.reader.readTag().getName();
            final StringBuffer sb = new StringBuffer();
            int etype;
            while ((etype = this.reader.nextToken()) != Tokenizer.END && (etype != Tokenizer.END_TAG || !tagName.equals((this.reader.readTag()).getName()))) {
                if (etype == Tokenizer.TEXT) {
                    String text;
                    if (!"".equals(text = this.reader.readText()) && !"\n".equals(text)) {
                        sb.append(text).append(" ");
                    }
                }
            }
            return sb.toString().trim();
        } catch (final Exception e) {
            return "";
        }
    }
}
