/*
 * Splits text read through InputSource into paragraph GroupItems, with a SeparatorItem for each
 * line that starts with a line break. Lookups go through findFrom, which first checks an
 * ElementStack of recent elements and then scans forward with readChar. readChar fills
 * bufSize-character chunks and counts readPos. A target behind readPos reopens the source through
 * init(), because reading only moves forward.
 */
package app.reader2;

import app.controller.AppContext;
import app.reader3.InputSource;
import app.ui2.CommonUtils;
import ui.widget.Element;
import ui.widget.GroupItem;
import ui.widget.ItemKey;
import ui.widget.SeparatorItem;

import java.io.IOException;
import java.util.Vector;

/**
	<p> Reads plain text and splits it into paragraph elements.</p>

	<p>Search options: -1 first, 1 next, 2 previous.</p>
 **/
public final class PlainTextSource extends ReaderBase {

	private String source;

	private String encoding;

	/**
	 * -1 forces the first readChar to fill the buffer.
	 */
	private int bufPos = -1;

	private char[] charBuffer;

	/**
	 * Offset consumed since the last init() (bytes for utf-8, else chars), as requested offsets count.
	 */
	private int readPos;

	private ElementStack history;

	/**
	 * Chunk size for readChar; the same value sets how far a scan steps back when the history is
	 * empty.
	 */
	private int bufSize = Timeouts.getChunkSize();

	private String defaultCharset = "utf-8";

	private InputSource reader;

	public PlainTextSource(String source, String encoding) {

		this.source = source;
		if (encoding == null)
			this.encoding = AppContext.instance.getProfile().encoding;
		else
			this.encoding = encoding;
	}

	/**
	 * Clearing the history makes scanFrom start before the offset rather than answer from the
	 * cache.
	 */
	public final Element elementAt(int offset) {
		if (history != null)
			history.reset();
		return findFrom(offset, -1);
	}

	private Element findFrom(int offset, int option) {

		if (reader == null)
			init();
		if (-1 == offset && option == -1)
			offset = 0;

		// Nothing lies before the start of the text.
		if (offset < 0 && option == 2) {
			return null;
		}

		// Nothing lies at or past reader.length when searching forward.
		if (offset >= reader.length
				&& (option == 1 || option == -1)) {
			return null;
		}

		// check for elements that are already rendered
		if (option != -1) {
			Element e = null;
			if (option == 2) {
				Vector vec = history.toVector();
				for (int i = 0; i < vec.size(); i++) {
					e = (Element) vec.elementAt(i);
					if (e.parentId <= offset)
						return e;
				}
			}
			else if (option == 1) {
				Vector vec = history.toVector();
				for (int i = vec.size() - 1; i >= 0; i--) {
					e = (Element) vec.elementAt(i);
					if (e.parentId >= offset)
						return e;
				}
			}
		}

		// seek back from the last read position
		if (offset < readPos)
			init();

		// if still behind, render
		return scanFrom(offset, option);
	}

	private Element scanFrom(int offset, int option) {

		int scanStart = offset;
		// With no history, reading starts Timeouts.getChunkSize() characters before offset, clamped
		// at 0, so a paragraph starting earlier is rebuilt whole.
		if (!history.hasItems())
			scanStart = (scanStart - Timeouts.getChunkSize()) < 0 ? 0
					: scanStart - Timeouts.getChunkSize();

		try {
			while (readPos < scanStart) {
				readChar();
			}
			// Reading that starts behind offset may start inside a paragraph: the first element
			// built is then handed back if it holds offset, but kept out of the history.
			boolean partial = readPos > 0 && readPos < offset;

			Element lastHit = null;
			while (readPos <= reader.length) {
				int textStart = readPos;
				char current = readChar();
				Element res = null;
				// A paragraph runs until a newline that follows '.', '?' or '!' with no word
				// character in between. "End.\n" ends one, while "End\n" or "a.b\n" do not. The
				// breaking newline stays in the text.
				if (current != '\n') {
					StringBuffer sb = new StringBuffer();
					// a paragraph ends at a line break following sentence punctuation
					boolean canSkipLine = false;
					while (readPos <= reader.length) {
					// append current character
						sb.append(current);
						if (current == '.' || current == '?' || current == '!')
							canSkipLine = true;
						if (CommonUtils.isWordChar(current)) {
							canSkipLine = false;
						}
						if (current == '\n' && canSkipLine)
							break;

						current = readChar();
					}

					res = buildRun(sb.toString(), textStart);

				}

				else {
					// A line starting with a break becomes a one-character separator: parentId and
					// span are that newline's position.
					SeparatorItem ei = new SeparatorItem();
					ei.parentId = readPos - 1;
					ei.span = readPos - 1;
					res = ei;
				}

				if (res != null) {
					if (!partial)
						history.add(res);
					partial = false;
					// Elements follow each other without gaps, so the one that reading passes the
					// offset with holds it, for every option.
					if (readPos > offset && (option == 1 || option == -1))
						return res;
					else
						 if (readPos > offset && (option == 2)) {
						return res;
					}
					lastHit = res;
				}

			}
		} catch (IOException e) {
			return null;
		}
		return null;
	}

	/**
	 * Splits payload into words for flushText with source positions. start counts
	 * CommonUtils.utf8Length per character when encoding is exactly "utf-8", otherwise one per
	 * character. For "ab cd" at startPos 10 with one per character, the space gives "ab" at 10
	 * with length 10+3-10-1=2, and the end gives "cd" at 13 with length 10+5-13=2.
	 */
	private Element buildRun(String payload, int startPos) {

		GroupItem bi = new GroupItem();
		bi.setFontMode(1);
		Vector words = new Vector();
		bi.parentId = startPos;
		String content = payload;

		if (content.trim().length() > 0) {

			StringBuffer sb = new StringBuffer();
			int wordStart = startPos;
			int start = 0;
			for (int n = 0; n < content.length(); n++) {

				char c = content.charAt(n);
				// count length
				if (encoding.equals(defaultCharset)) {
					start += CommonUtils.utf8Length(c);
				} else
					start++;

				// Line breaks inside a paragraph become word separators.
				if (c == '\n' || c == '\r') {
					c = ' ';
				}

				if (c == ' ') {
					sb = flushText(words, sb, wordStart, startPos + start
							- wordStart - 1);
					wordStart = startPos + start;
				} else if (c == '\t') {
					// Tabs are dropped without ending a word.
					;

				} else
					sb.append(c);
			}
			flushText(words, sb, wordStart, startPos + start - wordStart);
		}
		
		// span is the position of the last character consumed.
		bi.span = readPos - 1;
		bi.setItems(words);
		return bi;
	}

	/**
	 * Plain text always uses the default style.
	 */
	protected final ItemKey currentStyle() {
		return internStyle(new ItemKey());
	}

	/**
	 * Reopens the source from its start, with an empty history and positions back at zero.
	 */
	private void init() {
		if (reader != null)
			reader.close();
		try {
			history = new ElementStack();

			reader = InputSource.open(source, encoding);

			bufPos = -1;
			readPos = 0;
		} catch (Exception x) {
		}

	}

	// ITEM ACCESS METHODS

	public final Element nextElement(Element point) {
		return findFrom(point.span + 1, 1);
	}

	public final Element previousElement(Element point) {
		return findFrom(point.parentId - 1, 2);
	}

	/**
	 * Does nothing; the reader stays open.
	 */
	public final void close() {
	}

	public final String decode(String ref) {
		return null;
	}

	private char readChar() throws IOException {

		// Fills a new buffer whenever the previous one is used up. readPos counts every character
		// returned, whatever readChars actually filled, by its utf-8 length for "utf-8".
		if (bufPos < 0 || bufPos >= bufSize) {
			bufPos = 0;
			charBuffer = new char[bufSize];
			reader.readChars(charBuffer);
		}

		char res = charBuffer[bufPos];
		bufPos++;
		readPos += encoding.equals(defaultCharset) ? CommonUtils.utf8Length(res) : 1;
		return res;
	}

	/**
	 * Valid only after a lookup has opened the reader.
	 */
	public final int getLength() {
		return reader.length;
	}

}
