/*
 * Parses the chapters of an OPF book as one continuous text, turning block-level HTML tags into
 * paragraph groups of styled words and into image elements. Chapters are laid end to end by their
 * size, so a global offset is the chapter's start (pageOffset) plus the tokenizer's position
 * inside it. openPage maps an offset to a chapter and either reuses the open tokenizer or reopens
 * the chapter. searchElement drives the parse through readToken, which keeps the stack of open tag
 * names and the current link that currentStyle and the word splitter read. Parsed elements build
 * up in an ElementStack, which is checked before any new parsing.
 */
package app.reader2;

import app.controller.ThemeManager;
import epub.opf.ManifestItem;
import epub.opf.OpfBook;
import epub.image.ItemImageLoader;
import epub.text.LinkResolver;
import ui.widget.Element;
import ui.widget.GroupItem;
import ui.widget.ImageElement;
import ui.widget.ItemKey;
import ui.widget.Link;
import app.ui2.CommonUtils;
import app.html.parser.Tag;
import app.html.parser.Tokenizer;

import java.util.Enumeration;
import java.util.Vector;

public final class HtmlReader extends ReaderBase {
   private OpfBook bookData;
   private ManifestItem currentFile;
   private LinkResolver resolver;
   private ItemImageLoader downloader;
   /**
    * Names of tags opened and not yet closed, innermost last; replaced with an empty vector
    * whenever a chapter is opened afresh.
    */
   private Vector openTags;
   /**
    * Elements parsed so far; searchElement looks here before parsing anything.
    */
   private ElementStack document;
   private String source;
   private String encoding;
   private Tokenizer tokenizer;
   /**
    * Global offset where the current chapter starts, the sum of the sizes of all chapters before
    * it; added to tokenizer positions to make them global.
    */
   private int pageOffset;
   private Link currentLink;
   /**
    * Cached sum of chapter sizes; -1 until getLength first computes it.
    */
   private int totalLength;
   /**
    * When the encoding equals this name, word lengths are counted in UTF-8 bytes instead of
    * characters.
    */
   private String charset;
   /**
    * Only these tag names start a new element; any other tag just passes through readToken.
    */
   private String[] blockTags;
   private static String BODY_TAG;
   /**
    * Position where the body ended, meaningful once bodyFound is set; lookups at or past it return
    * null.
    */
   private int bodyEnd;
   private boolean bodyFound;
   /**
    * First element of the first chapter, recorded only while pageOffset is 0; previousElement
    * stops there.
    */
   private Element firstElement;

   /**
    * The book model is built from source and shared by the image loader and the link resolver; a
    * null encoding falls back to the book's own.
    */
   public HtmlReader(String source, String encoding) {
      ThemeManager.instance.getActiveTheme();
      this.blockTags = new String[]{"p", "i", "h1", "h2", "h3", "h4", "h5", "a", "div", "td", "img"};
      this.totalLength = -1;
      this.charset = "utf-8";
      this.source = source;
      this.document = new ElementStack();
      this.bookData = new OpfBook(this.source);
      this.downloader = new ItemImageLoader(this.bookData);
      this.resolver = new LinkResolver(this.bookData);
      if (encoding == null) {
         this.encoding = this.bookData.encoding;
      } else {
         this.encoding = encoding;
      }

   }

   /**
    * Resets the element cache, then parses in mode -1, which returns the first element whose end
    * passes offset.
    */
   public final Element elementAt(int offset) {
      if (this.document != null) {
         this.document.reset();
      }

      return this.searchElement(offset, -1);
   }

   /**
    * Stopping mode -1 comes from elementAt, 1 from nextElement and 2 from previousElement; any
    * exception during the parse yields null.
    */
   private Element searchElement(int offset, int stoppingMode) {
      // -1 is treated as the start of the book; any other negative offset has no element.
      if (offset == -1) {
         offset = 0;
      }

      if (offset < 0) {
         return null;
      }

      try {
         // reuse an element that has already been parsed
         Element cached = null;
         if (this.document != null && this.document.toVector().size() != 0) {
            // Previous lookup: takes the first cached element, scanning from the front, that
            // starts at or before offset.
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
         }

         if (cached != null) {
            return cached;
         }

         // Once the body end is known, offsets at or past it have nothing more to parse.
         if (this.bodyFound && offset >= this.bodyEnd) {
            return null;
         }

         this.tokenizer = this.openPage(offset);
         if (this.tokenizer == null) {
            return null;
         }

         Element prev = null;
         // once the first element is known, elements before this position are skipped
         int threshold = offset - Timeouts.getChunkSize();
         // Clamped at 0: with the default chunk size of 3000, offset 5000 gives a threshold of
         // 2000 and offset 1200 gives 0.
         if (threshold < 0) {
            threshold = 0;
         }

         while(true) {
            int token = this.readToken();
            // Token 2 ends the chapter's input and a closing body tag ends its content; both fall
            // through to opening the next chapter below.
            if (token != 2) {
               if (token != 4 || !BODY_TAG.equals(this.tokenizer.readTag().getName())) {
                  if (token == 1) {
                     String tagName = this.tokenizer.readTag().getName();

                     for(int i = 0; i < this.blockTags.length; ++i) {
                        if (this.blockTags[i].equals(tagName)) {
                           // Once the first element is known, blocks that end before the threshold
                           // are skipped unparsed; their inner tokens are then read by the outer
                           // loop, so open tags stay tracked.
                           if (this.tokenizer.getPosition() + this.pageOffset < threshold && this.firstElement != null) {
                              break;
                           }

                           Element item;
                           if (tagName.equals("img")) {
                              item = this.imageElement(this.tokenizer.readTag());
                           } else {
                              // The block ends at the closing tag with the same name as its
                              // opening tag.
                              String endTag = this.tokenizer.readTag().getName();
                              GroupItem group = new GroupItem();
                              // Headings and anything inside a title use font mode 2; other blocks
                              // use mode 1.
                              group.setFontMode(this.openTags.contains("title") || tagName.startsWith("h") ? 2 : 1);
                              int token2 = this.readToken();
                              Vector items = new Vector();
                              int textStarted = 0;
                              // The group starts at the global position just after the opening
                              // tag.
                              int start = this.pageOffset + this.tokenizer.getPosition();
                              group.parentId = start;

                              while(true) {
                                 // Running out of input closes the group with whatever words it
                                 // holds.
                                 if (token2 == 2) {
                                    group.span = this.pageOffset + this.tokenizer.getPosition();
                                    group.setItems(items);
                                    item = group;
                                    break;
                                 }

                                 // An img inside a block ends the block; the image element becomes
                                 // the result and the words collected so far are not kept.
                                 if (token2 == 1 && "img".equals(this.tokenizer.readTag().getName())) {
                                    item = this.imageElement(this.tokenizer.readTag());
                                    break;
                                 }

                                 // A matching close tag or a br ends the block; a block with no
                                 // words yields null, so empty paragraphs are not stored.
                                 if (token2 == 4 && this.tokenizer.readTag().getName().equals(endTag) || token2 == 1 && this.tokenizer.readTag().getName().equals("br")) {
                                    if (items.size() == 0) {
                                       item = null;
                                    } else {
                                       group.span = this.pageOffset + this.tokenizer.getPosition();
                                       group.setItems(items);
                                       item = group;
                                    }
                                    break;
                                 }

                                 if (token2 == 5) {
                                    // start and accum both move to the text's global position;
                                    // accum marks where the current word begins.
                                    int accum = start = this.pageOffset + this.tokenizer.getPosition();
                                    String text = this.tokenizer.readText();
                                    // Text made only of whitespace adds no words.
                                    if (text != null && !"".equals(text.trim()) || textStarted != 0) {
                                       textStarted = 1;
                                       if (text.trim().length() > 0) {
                                          StringBuffer word = new StringBuffer();
                                          int delta = 0;

                                          for(int j = 0; j < text.length(); ++j) {
                                             char c = text.charAt(j);
                                             // delta is the distance from start to just past the
                                             // current character, in UTF-8 bytes when the encoding
                                             // is utf-8 and in characters otherwise.
                                             if (this.encoding.equals(this.charset)) {
                                                delta += CommonUtils.utf8Length(c);
                                             } else {
                                                ++delta;
                                             }

                                             if (c != ' ' && c != '\n') {
                                                // tabs are dropped without ending the word
                                                if (c != '\t') {
                                                   word.append(c);
                                                }
                                             } else {
                                                // A space or newline ends the word, and its length
                                                // leaves out the separator: for "ab cd" at start 100
                                                // with one unit per character, the space brings
                                                // delta to 3, so "ab" goes in at 100 with length 2
                                                // and accum moves to 103.
                                                word = this.flushText(items, word, accum, start + delta - accum - 1, this.openTags.contains("a") ? this.currentLink : null);
                                                accum = start + delta;
                                             }
                                          }

                                          // Flushes the last word; in the example delta ends at 5,
                                          // so "cd" goes in at 103 with length 2.
                                          this.flushText(items, word, accum, start + delta - accum, this.openTags.contains("a") ? this.currentLink : null);
                                       }
                                    }
                                 }

                                 token2 = this.readToken();
                              }
                           }

                           // The first element is kept only in the first chapter; if it ends
                           // before the threshold, it is not stored in the cache.
                           if (this.firstElement == null) {
                              if (this.pageOffset == 0) {
                                 this.firstElement = item;
                              }

                              if (this.tokenizer.getPosition() + this.pageOffset < threshold) {
                                 break;
                              }
                           }

                           if (item != null) {
                              this.document.add(item);
                              // Modes -1 and 1 return the first stored element that ends past
                              // offset.
                              if (this.tokenizer.getPosition() + this.pageOffset > offset && (stoppingMode == 1 || stoppingMode == -1)) {
                                 return item;
                              }

                              // Mode 2 returns the element stored before it, which is null if the
                              // first stored element already passes offset.
                              if (this.tokenizer.getPosition() + this.pageOffset > offset && stoppingMode == 2) {
                                 return prev;
                              }

                              prev = item;
                           }
                           break;
                        }
                     }
                  }

                  continue;
               }

               // closing body tag: remember where the content ends
               if (this.document.last() != null) {
                  // Uses the end of the last cached element, or the tokenizer position when
                  // nothing is cached.
                  this.bodyEnd = ((Element)this.document.last()).span;
               } else {
                  this.bodyEnd = this.tokenizer.getPosition();
               }

               this.bodyFound = true;
            }

            // the current file is exhausted, continue with the next one
            this.tokenizer = this.openPage(this.currentFile.size + this.pageOffset + 1);
            // The offset requested is one past this chapter's end, which openPage places in the
            // following chapter. If none follows, null is returned, and a bodyFound set above
            // stays set, so later lookups at or past bodyEnd stop early.
            if (this.tokenizer == null) {
               return null;
            }
         }
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Finds the chapter holding offset, sets pageOffset to its start and returns a tokenizer inside
    * its body. Chapter ranges include both ends, so with sizes 1000 and 2000, offset 1000 maps to
    * the first chapter and 1500 to the second with pageOffset 1000. An offset beyond every chapter
    * gives null.
    */
   private Tokenizer openPage(int offset) {
      int threshold = offset;
      // Moving back within the open tokenizer looks up the chapter one chunk earlier, so parsing
      // can resume ahead of offset.
      if (this.tokenizer != null && offset < this.tokenizer.getPosition() + this.pageOffset) {
         threshold = offset - Timeouts.getChunkSize();
         if (threshold < 0) {
            threshold = 0;
         }
      }

      int pagePos = 0;
      ManifestItem page = null;

      for(int i = 0; i < this.bookData.getChapters().size(); ++i) {
         ManifestItem tempPage = (ManifestItem)this.bookData.getChapters().elementAt(i);
         if (threshold >= pagePos && threshold <= pagePos + tempPage.size) {
            this.pageOffset = pagePos;
            page = tempPage;
            break;
         }

         pagePos += tempPage.size;
      }

      if (page == null) {
         return null;
      } else {
         // The tokenizer is reused only for the same chapter and a forward move; otherwise it is
         // closed and the chapter is read again from its start.
         if (this.currentFile == null || this.tokenizer == null || !this.currentFile.id.equals(page.id) || offset < this.tokenizer.getPosition() + this.pageOffset) {
            this.currentFile = page;
            if (this.tokenizer != null) {
               this.tokenizer.closeInput();
            }

            this.tokenizer = null;
         }

         // A fresh tokenizer resets the open tags and the body state and is advanced past the
         // opening body tag.
         if (this.tokenizer == null) {
            this.bodyFound = false;
            this.openTags = new Vector();
            this.tokenizer = new Tokenizer(this.currentFile.fullPath);
            this.skipToBody();
            return this.tokenizer;
         } else {
            return this.tokenizer;
         }
      }
   }

   // reads until the opening body tag or the end of input
   private void skipToBody() {
      int token;
      while((token = this.tokenizer.nextToken()) != 2 && (token != 1 || !BODY_TAG.equals(this.tokenizer.readTag().getName()))) {
      }
   }

   // reads the next token and keeps the open tags and the current link up to date
   private int readToken() {
      int token = this.tokenizer.nextToken();
      if (token == 1) {
         String tag = this.tokenizer.readTag().getName();
         // Only tags with the open flag set and names not starting with ! are pushed.
         if (this.tokenizer.readTag().open && !this.tokenizer.readTag().getName().startsWith("!")) {
            this.openTags.addElement(tag);
         }

         // Each a tag replaces the current link; its url comes from the first attribute whose name
         // contains href, so prefixed names also match.
         if ("a".equals(tag)) {
            Enumeration attributes = this.tokenizer.readTag().getAttributes().keys();
            this.currentLink = new Link();

            while(attributes.hasMoreElements()) {
               String attributeName = (String)attributes.nextElement();
               if (attributeName.indexOf("href") != -1) {
                  this.currentLink.url = this.tokenizer.readTag().getAttribute(attributeName);
                  break;
               }
            }
         }
      } else if (token == 4 && this.openTags.size() > 0) {
         // Removes the innermost open tag of the same name, so nested tags with one name unwind
         // from the inside; a close with no match changes nothing.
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
    * Builds the style of the current word from the open tags and returns the shared instance.
    */
   protected final ItemKey currentStyle() {
      ItemKey item = new ItemKey();
      if (this.openTags.contains("b")) {
         item.bold = true;
      }

      if (this.openTags.contains("i")) {
         item.italic = true;
      }

      if (this.openTags.contains("strike")) {
         item.struckThrough = true;
      }

      if (this.openTags.contains("u")) {
         item.underlined = true;
      }

      if (this.openTags.contains("a")) {
         item.justified = true;
      }

      return this.internStyle(item);
   }

   /**
    * Searches from just past the element's end in mode 1.
    */
   public final Element nextElement(Element element) {
      return this.searchElement(element.span + 1, 1);
   }

   /**
    * Returns null at the book's first element; otherwise searches from just before the element's
    * start in mode 2.
    */
   public final Element previousElement(Element element) {
      if (this.firstElement != null && element.isSameGroup(this.firstElement)) {
         return null;
      } else {
         return this.searchElement(element.parentId - 1, 2);
      }
   }

   /**
    * Builds an image element spanning from the tag's start to the current position, both global,
    * and queues it for loading; a missing or empty src gives null.
    */
   private Element imageElement(Tag tag) {
      String url = tag.getAttribute("src");
      if (url != null && !"".equals(url)) {
         ImageElement image = new ImageElement();
         image.altText = url;
         image.parentId = tag.offset + this.pageOffset;
         image.span = this.tokenizer.getPosition() + this.pageOffset;
         this.downloader.enqueue(image);
         return image;
      } else {
         return null;
      }
   }

   /**
    * Releases the chapter input and cancels queued image loads; the loader reference is cleared
    * afterwards.
    */
   public final void close() {
      if (this.tokenizer != null) {
         this.tokenizer.closeInput();
      }

      this.downloader.cancelAll();
      this.downloader = null;
   }

   /**
    * Resolution failures are swallowed and give null.
    */
   public final String decode(String link) {
      String decodedLink = null;

      try {
         decodedLink = this.resolver.resolve(link);
      } catch (Exception e) {
      }

      return decodedLink;
   }

   /**
    * Sums chapter sizes once; with no chapters the length is 0, and without book data it stays -1.
    */
   public final int getLength() {
      if (this.totalLength < 0 && this.bookData != null) {
         this.totalLength = 0;
         Vector files = this.bookData.getChapters();

         for(int i = 0; i < files.size(); ++i) {
            ManifestItem spineFile = (ManifestItem)files.elementAt(i);
            this.totalLength += spineFile.size;
         }
      }

      return this.totalLength;
   }

   static {
      BODY_TAG = "body";
   }
}
