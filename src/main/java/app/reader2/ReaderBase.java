/*
 * Defines the contract that HtmlReader and TextReader implement: element lookup by offset,
 * stepping forward and back, link decoding, length and closing. It also supplies two shared
 * helpers, style interning and turning a collected word into a styled ItemLink through the
 * subclass's currentStyle.
 */
package app.reader2;

import ui.widget.Element;
import ui.widget.ItemKey;
import ui.widget.ItemLink;
import ui.widget.Link;

import java.util.Vector;

public abstract class ReaderBase {
   /**
    * Pool of distinct styles; matching goes through ItemKey.equals by way of Vector.contains and
    * indexOf.
    */
   private Vector styles = new Vector();

   public abstract Element elementAt(int offset);

   public abstract Element nextElement(Element element);

   public abstract Element previousElement(Element element);

   public abstract void close();

   public abstract String decode(String link);

   public abstract int getLength();

   protected abstract ItemKey currentStyle();

   // returns a shared instance equal to the given style
   protected final ItemKey internStyle(ItemKey key) {
      if (this.styles.contains(key)) {
         return (ItemKey)this.styles.elementAt(this.styles.indexOf(key));
      } else {
         this.styles.addElement(key);
         return key;
      }
   }

   // adds the collected word to the target and returns an empty buffer for the next one
   protected final StringBuffer flushText(Vector target, StringBuffer text, int start, int length, Link link) {
      String value = text.toString();
      // Empty buffers, such as those left by consecutive spaces, add nothing but still yield a
      // fresh buffer.
      if (value.length() > 0) {
         ItemLink item = new ItemLink(value, start, length, this.currentStyle());
         item.link = link;
         target.addElement(item);
      }

      return new StringBuffer();
   }

   protected final StringBuffer flushText(Vector target, StringBuffer text, int start, int length) {
      return this.flushText(target, text, start, length, null);
   }
}
