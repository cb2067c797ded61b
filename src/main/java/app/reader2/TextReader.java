/*
 * Parses a single tagged text source into the same paragraph groups and image elements as
 * HtmlReader, using this format's tag names for paragraphs, styles and images. Offsets are plain
 * tokenizer positions in the one source. Because the tokenizer only reads forward, openSource
 * restarts it, with fresh open tags and element cache, whenever a lookup moves backwards.
 * searchElement first answers from the cached ElementStack and otherwise parses on through
 * readToken, which tracks open tag names and the current link for currentStyle and the word
 * splitter.
 */
package app.reader2;

import app.controller.ThemeManager;
import epub.image.InlineImageLoader;
import epub.text.SectionResolver;
import app.account.BookRecord;
import ui.widget.Element;
import ui.widget.GroupItem;
import ui.widget.ImageElement;
import ui.widget.ItemKey;
import ui.widget.Link;
import app.ui2.CommonUtils;
import app.html.parser.Tag;
import app.html.parser.Tokenizer;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class TextReader extends ReaderBase {
   private SectionResolver decoder;
   private InlineImageLoader imageSink;
   /**
    * Cache of parsed elements; replaced with an empty one by openSource.
    */
   private ElementStack document;
   /**
    * Names of open tags, innermost last; cleared by openSource.
    */
   private Vector openTags;
   private String source;
   private String encoding;
   private Tokenizer tokenizer;
   private Link currentLink;
   /**
    * When the encoding equals this name, word lengths are counted in UTF-8 bytes instead of
    * characters.
    */
   private String charset;
   /**
    * Tags that start an element; other tags only pass through readToken.
    */
   private String[] paragraphTags;
   private static String BODY_TAG;
   private int bodyEnd;
   private boolean bodyFound;
   /**
    * First element parsed since the reader was created, kept across restarts; previousElement
    * stops there.
    */
   private Element firstElement;

   public TextReader(BookRecord bookData) {
      this(bookData.sourcePath, bookData.getEncoding());
   }

   /**
    * A null encoding is filled in from the tokenizer when the body is reached.
    */
   public TextReader(String source, String encoding) {
      ThemeManager.instance.getActiveTheme();
      this.paragraphTags = new String[]{"p", "v", "title", "subtitle", "text-author", "image"};
      this.charset = "utf-8";
      this.source = source;
      this.imageSink = new InlineImageLoader(source);
      this.decoder = new SectionResolver(source);
      this.encoding = encoding;
   }

   /**
    * Resets the cache, then searches in mode -1, which returns the first element ending past
    * offset.
    */
   public final Element elementAt(int offset) {
      if (this.document != null) {
         this.document.reset();
      }

      return this.searchElement(offset, -1);
   }

   /**
    * Stopping mode -1 comes from elementAt, 1 from nextElement and 2 from previousElement; the
    * first call opens the source.
    */
   private Element searchElement(int offset, int stoppingMode) {
      if (this.tokenizer == null) {
         this.openSource();
      }

      // -1 means the tokenizer's current position.
      if (offset == -1) {
         offset = this.tokenizer.getPosition();
      }

      // reuse an element that has already been parsed
      Element cached = null;
      // A previous lookup takes the first cached element, from the front, that starts at or before
      // offset; a next lookup takes the first, from the back, that starts at or after it.
      if (stoppingMode == 2) {
         Vector elements = this.document.toVector();

         for(int i = 0; i < elements.size(); ++i) {
            Element candidate = (Element)elements.elementAt(i);
            if (candidate.parentId <= offset) {
               cached = candidate;
               break;
            }
         }
      } else if (stoppingMode == 1) {
         Vector elements = this.document.toVector();

         for(int i = elements.size() - 1; i >= 0; --i) {
            Element candidate = (Element)elements.elementAt(i);
            if (candidate.parentId >= offset) {
               cached = candidate;
               break;
            }
         }
      }

      if (cached != null) {
         return cached;
      }

      int position = this.tokenizer.getPosition();
      if (this.bodyFound && offset >= this.bodyEnd) {
         return null;
      }

      // the tokenizer only reads forward, so going back restarts from the beginning
      if (offset < position) {
         this.openSource();
      }

      // The chunk margin applies only while the cache is empty, as after a restart; otherwise
      // parsing goes on from offset itself.
      int threshold = offset;
      if (!this.document.hasItems()) {
         threshold = offset - Timeouts.getChunkSize();
         if (threshold < 0) {
            threshold = 0;
         }
      }

      Element prev = null;
      int token;
      // Token 2 ends the input; a closing body tag records bodyEnd from the last cached element or
      // the current position, then stops.
      while((token = this.readToken()) != 2) {
         if (token == 4 && BODY_TAG.equals(this.tokenizer.readTag().getName())) {
            this.bodyEnd = this.document.last() != null ? ((Element)this.document.last()).span : this.tokenizer.getPosition();
            this.bodyFound = true;
            break;
         }

         if (token == 1) {
            String tagName = this.tokenizer.readTag().getName();

            for(int i = 0; i < this.paragraphTags.length; ++i) {
               if (this.paragraphTags[i].equals(tagName)) {
                  // Once the first element is known, paragraphs ending before the threshold are
                  // skipped; their inner tokens still pass through readToken.
                  if (this.tokenizer.getPosition() < threshold && this.firstElement != null) {
                     break;
                  }

                  Element element;
                  // The url comes from the first attribute whose name contains href; an empty or
                  // missing one gives no element.
                  if (tagName.equals("image")) {
                     Tag tag = this.tokenizer.readTag();
                     Hashtable attributes = tag.getAttributes();
                     Enumeration names = attributes.keys();
                     String url = "";

                     while(names.hasMoreElements()) {
                        Object crtName;
                        if ((crtName = names.nextElement()).toString().indexOf("href") != -1) {
                           url = tag.getAttribute(crtName.toString());
                           break;
                        }
                     }

                     if (!"".equals(url)) {
                        ImageElement image = new ImageElement();
                        image.altText = url;
                        image.parentId = tag.offset;
                        image.span = this.tokenizer.getPosition();
                        this.imageSink.enqueue(image);
                        element = image;
                     } else {
                        element = null;
                     }
                  } else {
                     String endTag = this.tokenizer.readTag().getName();
                     GroupItem group = new GroupItem();
                     byte groupLevel = 1;
                     // Checks run in this order, so a paragraph inside both a poem and an epigraph
                     // gets 4, and one inside a title gets 2 whatever else is open.
                     if (this.openTags.contains("title") || this.openTags.contains("subtitle")) {
                        groupLevel = 2;
                     } else if (this.openTags.contains("name-author") || this.openTags.contains("poem")) {
                        groupLevel = 4;
                     } else if (this.openTags.contains("cite") || this.openTags.contains("annotation") || this.openTags.contains("epigraph")) {
                        groupLevel = 3;
                     }

                     group.setFontMode(groupLevel);
                     int token2 = this.readToken();
                     Vector items = new Vector();
                     group.parentId = this.tokenizer.getPosition();
                     boolean textStarted = false;
                     int start = this.tokenizer.getPosition();

                     while(true) {
                        if (token2 == 2) {
                           group.span = this.tokenizer.getPosition();
                           group.setItems(items);
                           element = group;
                           break;
                        }

                        // The paragraph ends at the closing tag of its own name; one without words
                        // yields null.
                        if (token2 == 4 && this.tokenizer.readTag().getName().equals(endTag)) {
                           if (items.size() == 0) {
                              element = null;
                           } else {
                              group.span = this.tokenizer.getPosition();
                              group.setItems(items);
                              element = group;
                           }
                           break;
                        }

                        // Text is split at spaces and newlines, and tabs stay inside words; delta
                        // counts UTF-8 bytes when the encoding is utf-8, otherwise characters.
                        if (token2 == 5) {
                           int accum = start = this.tokenizer.getPosition();
                           String text = this.tokenizer.readText();
                           if (text != null && !"".equals(text.trim()) || textStarted) {
                              textStarted = true;
                              if (text.trim().length() > 0) {
                                 StringBuffer word = new StringBuffer();
                                 int delta = 0;

                                 for(int j = 0; j < text.length(); ++j) {
                                    char c = text.charAt(j);
                                    if (this.encoding.equals(this.charset)) {
                                       delta += CommonUtils.utf8Length(c);
                                    } else {
                                       ++delta;
                                    }

                                    if (c != ' ' && c != '\n') {
                                       word.append(c);
                                    } else {
                                       // Word length leaves out the separator: with start 40 and
                                       // text "to be", the space brings delta to 3, giving "to" at
                                       // 40 with length 2 and the next word starting at 43.
                                       word = this.flushText(items, word, accum, start + delta - accum - 1, this.openTags.contains("a") ? this.currentLink : null);
                                       accum = start + delta;
                                    }
                                 }

                                 this.flushText(items, word, accum, start + delta - accum, this.openTags.contains("a") ? this.currentLink : null);
                              }
                           }
                        }

                        token2 = this.readToken();
                     }
                  }

                  // The first element is recorded even when null; if it ends before the threshold,
                  // it is not cached.
                  if (this.firstElement == null) {
                     this.firstElement = element;
                     if (this.tokenizer.getPosition() < threshold) {
                        break;
                     }
                  }

                  if (element != null) {
                     this.document.add(element);
                     // Modes -1 and 1 return the first stored element ending past offset; mode 2
                     // returns the one stored before it.
                     if (this.tokenizer.getPosition() > offset && (stoppingMode == 1 || stoppingMode == -1)) {
                        return element;
                     }

                     if (this.tokenizer.getPosition() > offset && stoppingMode == 2) {
                        return prev;
                     }

                     prev = element;
                  }
                  break;
               }
            }
         }
      }

      return null;
   }

   /**
    * Closes any previous input and starts again from the top with fresh open tags and an empty
    * cache, then skips to the body; bodyFound is cleared afterwards.
    */
   private void openSource() {
      if (this.tokenizer != null) {
         this.tokenizer.closeInput();
      }

      this.openTags = new Vector();
      this.document = new ElementStack();
      this.tokenizer = new Tokenizer(this.source);
      this.skipToBody();
      this.bodyFound = false;
   }

   // reads until the opening body tag or the end of input
   private void skipToBody() {
      while(true) {
         int token = this.tokenizer.nextToken();
         if (token == 2 || token == 1 && BODY_TAG.equals(this.tokenizer.readTag().getName())) {
            // A null encoding is taken from the tokenizer once the body, or the end of input, is
            // reached.
            if (this.encoding == null) {
               this.encoding = this.tokenizer.getEncoding();
            }

            return;
         }
      }
   }

   // reads the next token and keeps the open tags and the current link up to date
   private int readToken() {
      int token = this.tokenizer.nextToken();
      if (token == 1) {
         String tag = this.tokenizer.readTag().getName();
         // Every tag with the open flag set is pushed, with no filter on names starting with !.
         if (this.tokenizer.readTag().open) {
            this.openTags.addElement(tag);
         }

         // Each a tag starts a new link; every attribute whose name contains href is read, so with
         // several, the one enumerated last wins, and Hashtable key order is not defined.
         if ("a".equals(tag)) {
            Enumeration attributes = this.tokenizer.readTag().getAttributes().keys();
            this.currentLink = new Link();

            while(attributes.hasMoreElements()) {
               String attributeName;
               if ((attributeName = (String)attributes.nextElement()).indexOf("href") != -1) {
                  this.currentLink.url = this.tokenizer.readTag().getAttribute(attributeName);
               } else if (attributeName.indexOf("type") != -1) {
                  this.tokenizer.readTag().getAttribute(attributeName);
               }
            }
         }
      } else if (token == 4 && this.openTags.size() > 0) {
         // Removes the innermost open tag of the same name; a close with no match changes nothing.
         for(int i = this.openTags.size() - 1; i >= 0; --i) {
            if (this.openTags.elementAt(i).equals(this.tokenizer.readTag().getName())) {
               this.openTags.removeElementAt(i);
               break;
            }
         }
      }

      return token;
   }

   /**
    * Maps open tags to style flags (strong, emphasis, strikethrough, sub, sup and a) and returns
    * the interned instance.
    */
   protected final ItemKey currentStyle() {
      ItemKey item = new ItemKey();
      if (this.openTags.contains("strong")) {
         item.bold = true;
      }

      if (this.openTags.contains("emphasis")) {
         item.italic = true;
      }

      if (this.openTags.contains("strikethrough")) {
         item.struckThrough = true;
      }

      if (this.openTags.contains("sub")) {
         item.centered = true;
      }

      if (this.openTags.contains("sup")) {
         item.rightAligned = true;
      }

      if (this.openTags.contains("a")) {
         item.justified = true;
      }

      return this.internStyle(item);
   }

   public final Element nextElement(Element element) {
      return this.searchElement(element.span + 1, 1);
   }

   /**
    * Returns null at the first element; otherwise searches back from just before the element's
    * start.
    */
   public final Element previousElement(Element element) {
      return element.isSameGroup(this.firstElement) ? null : this.searchElement(element.parentId - 1, 2);
   }

   /**
    * Releases the input and cancels queued image loads; the loader reference is cleared
    * afterwards.
    */
   public final void close() {
      if (this.tokenizer != null) {
         this.tokenizer.closeInput();
      }

      this.imageSink.cancelAll();
      this.imageSink = null;
   }

   /**
    * Resolution failures are swallowed and give null.
    */
   public final String decode(String link) {
      String decodedLink = null;

      try {
         decodedLink = this.decoder.resolve(link);
      } catch (Exception e) {
      }

      return decodedLink;
   }

   /**
    * Needs the tokenizer, which only exists after the first lookup.
    */
   public final int getLength() {
      return this.tokenizer.getLength();
   }

   static {
      BODY_TAG = "body";
   }
}
