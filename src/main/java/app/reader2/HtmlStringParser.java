/*
 * Finds the HTML element at or after a character offset by tokenizing the source string from its
 * start. findFrom builds a GroupItem of text words for each listed inline tag, or an ImageElement
 * for img. Every element it builds goes into an ElementStack history, and
 * nextElement/previousElement check that cache before scanning. advance() wraps the tokenizer: it
 * swallows style/script bodies and keeps openTags, which currentStyle reads. The tokenizer only
 * moves forward, so a lookup behind its position restarts it through init().
 */
package app.reader2;

import app.controller.ThemeManager;
import app.ui.BookState;
import app.ui2.UiImages;
import app.html.parser.Tag;
import app.html.parser.Tokenizer;
import ui.widget.Element;
import ui.widget.GroupItem;
import ui.widget.ImageElement;
import ui.widget.ItemKey;

import java.util.Vector;

/**
	<p> Parser class for simple HTML elements. Does not
	handle structures and some advanced tags</p>

	<p>Token types: 1 tag, 2 end of input, 4 end tag, 5 text.<br/>
	Search options: -1 first, 1 next, 2 previous.</p>
 **/
public final class HtmlStringParser extends ReaderBase {

	/**
	 * For these start tags, advance() consumes every token up to the matching end tag, so their
	 * contents never become elements.
	 */
	private static String[] skipTags = { "style", "script" };

	/**
	 * Only these start tags produce an element; any other tag is passed over apart from open-tag
	 * tracking.
	 */
	private String[] inlineTags = { "p", "i", "h1", "h2", "h3", "h4", "h5",
			"a", "div", "img" };

	private ElementStack history;

	private Vector openTags;

	private Tokenizer tokenizer;

	/**
	 * Holds the span of the element after which nextElement found nothing, so asking again returns
	 * null without rescanning.
	 */
	private int lastIndex = -1;

	private String source;

	private BookState context;

	/**
	 * Nothing is tokenized here; the tokenizer and history are created on the first lookup.
	 */
	public HtmlStringParser(String source, BookState context) {
		ThemeManager.instance.init();
		this.context = context;
		this.source = source;
	}

	/**
	 * Clearing the history makes findFrom step back before the offset instead of answering from
	 * the cache.
	 */
	public final Element elementAt(int offset) {
		if (history != null)
			history.reset();
		return findFrom(offset, -1);
	}

	/**
	 * With option -1 or 1 it returns the first element whose end lies past offset; with 2 it
	 * returns the element built just before that one. Any exception ends the search with null.
	 */
	private Element findFrom(int offset, int option) {
		try {
			if (tokenizer == null)
				init();
			if (-1 == offset)
				offset = 0;
			// The tokenizer cannot rewind, so an offset already passed needs a fresh tokenizer.
			if (offset < tokenizer.getPosition()) {
				init();
			}
			int start = offset;

			// check for elements within offset range
			if (option != -1) {
				Element e = null;
				if (option == 1) {
					Vector vec = history.toVector();
					for (int i = vec.size() - 1; i >= 0; i--) {
						e = (Element) vec.elementAt(i);
						if (e.parentId >= offset)
							return e;
					}
				}
				else if (option == 2) {
					Vector vec = history.toVector();
					for (int i = 0; i < vec.size(); i++) {
						e = (Element) vec.elementAt(i);
						if (e.parentId <= offset) {
							return e;
						}
					}
				}
			}
			// With an empty history, tags are accepted from Timeouts.getChunkSize() characters
			// earlier, clamped at 0. If that gave 30 and offset were 100, elements starting at 70
			// are built, but one is returned only once its end passes the original 100 kept in
			// start.
			if (!history.hasItems()) {
				offset -= Timeouts.getChunkSize();
				if (offset < 0)
					offset = 0;
			}
			Element lastHit = null;
			int type;
			// Token type 2 is end of input.
			while ((type = advance()) != 2) {
				if (type == 1) {

					String tag = tokenizer.readTag().getName();

					for (int i = 0; i < inlineTags.length; i++) {
						if (inlineTags[i].equals(tag)) {
							// Tags before the threshold build nothing but have already updated
							// openTags inside advance().
							if (tokenizer.getPosition() >= offset) {
								Element res = null;
								if (!tag.equals("img")) {
									// The first end tag with this name closes the element; nested
									// tags of the same name are not counted.
									String end = tokenizer.readTag().getName();
									GroupItem bi = new GroupItem();
									bi.setFont(context);
									int type2 = advance();
									Vector inline = new Vector();
									// parentId is the position after the first inner token, not
									// the position of the start tag.
									bi.parentId = tokenizer.getPosition();
									boolean flush = false;
									while (true) {
										// A tag that is never closed ends its element at end of
										// input.
										if (type2 == 2) {
											bi.span = tokenizer.getPosition();
											bi.setItems(inline);
											res = bi;
											break;
										} else

										if (type2 == 4
												&& tokenizer.readTag().getName()
														.equals(end)) {
											bi.span = tokenizer.getPosition();
											bi.setItems(inline);
											res = bi;
											break;
										} else if (type2 == 5) {

											int wordStart = tokenizer
													.getPosition();
											int textStart = wordStart;

											String content = tokenizer
													.readText();

											if ((content != null
													&& !"".equals(content))
													|| flush) {

												// After the first non-empty text token, later text
												// tokens in the same element are also processed.
												flush = true;

												// Whitespace-only text adds nothing. Words are split
												// on space and newline only, so tabs stay inside
												// words.
												if (content.trim().length() > 0) {
													StringBuffer sb = new StringBuffer();

													for (int n = 0; n < content
															.length(); n++) {
														char c = content.charAt(n);
														if (c == ' ' || c == '\n') {
															sb = flushText(inline, sb,
																	wordStart, sb
																			.length());
														} else {
															if (sb.length() == 0)
																wordStart = textStart + n;
															sb.append(c);
														}
													}
													// Passes on the last word, which has no trailing
													// space.
													flushText(inline, sb, wordStart, sb
															.length());
												}
											}
										}

										type2 = advance();
									}

								} // else for images

								else {
									// An image element is built only for a non-empty src, which
									// also becomes its alt text. For "source:name", the text after
									// the first colon is looked up in UiImages.
									Tag sub = tokenizer.readTag();
									String val = sub.getAttribute("src");

									if (val != null && !"".equals(val)) {
										ImageElement e = new ImageElement();
										e.altText = val;
										e.parentId = sub.offset;
										e.span = tokenizer.getPosition();
										if (val.startsWith("source:"))
											e
													.setImage(UiImages
															.getImage(val
																	.substring(val
																			.indexOf(":") + 1)));
										res = e;
									}
								}

								// Options -1 and 1 return the element once its end passes start.
								// Option 2 returns the element before it, which is null if the
								// first one built already crosses start. Otherwise the element is
								// remembered and the scan continues.
								if (res != null) {
									history.add(res);
									if (tokenizer.getPosition() > start
											&& (option == 1 || option == -1)) {
										return res;
									}
									else if (tokenizer.getPosition() > start
											&& (option == 2)) {
										
										return lastHit;
									}
									else lastHit = res;
								}
							}

							// Leaves only the tag-name loop; the token loop goes on.
							break;
						}
					}

				}

			}
		} catch (Exception e) {

		}
		return null;
	}

	/**
	 * Closes any old tokenizer and resets openTags and history together, so cached elements and
	 * open tags always belong to the current pass.
	 */
	private void init() {
		if (tokenizer != null)
			tokenizer.closeInput();
		openTags = new Vector();
		history = new ElementStack();
		tokenizer = new Tokenizer(new StringBuffer(source));
	}

	/**
	 * Returns the raw token type. A style or script start tag is still reported as type 1 after
	 * its body has been consumed up to the matching end tag, or to end of input.
	 */
	private int advance() {

		int type = tokenizer.nextToken();
		if (type == 1) {
			String name = tokenizer.readTag().getName();
			for (int i = 0; i < skipTags.length; i++) {
				if (skipTags[i].equals(name)) {
					// skip everything up to the matching end tag
					Tag t = tokenizer.readTag();
					int num;
					while ((num = tokenizer.nextToken()) != 2) {
						if (num == 4)
							if (t.getName().equals(tokenizer.readTag().getName()))
								break;
					}
					break;
				}
			}
			Tag temp = tokenizer.readTag();
			// Open start tags are pushed unless their name starts with "!".
			if (temp.open == true && !tokenizer.readTag().getName().startsWith("!"))
				openTags.addElement(name);
		} else {
			if (type == 4) {
				if (openTags.size() > 0) {
					// Searches from the innermost open tag, so an end tag removes only the latest
					// tag of the same name; an end tag with no match changes nothing.
					for (int i = openTags.size() - 1; i >= 0; i--) {

						if (openTags.elementAt(i).equals(
								tokenizer.readTag().getName())) {
							openTags.removeElementAt(i);
							break;
						}
					}

				}
			}
		}

		return type;

	}

	/**
	 * Any open b, i, strike or u sets the matching flag, and an open a sets justified; the result
	 * goes through internStyle.
	 */
	protected final ItemKey currentStyle() {
		ItemKey font = new ItemKey();
		if (openTags.contains("b"))
			font.bold = true;

		if (openTags.contains("i"))
			font.italic = true;

		if (openTags.contains("strike"))
			font.struckThrough = true;

		if (openTags.contains("u"))
			font.underlined = true;

		if (openTags.contains("a"))
			font.justified = true;

		return internStyle(font);
	}

	// ITEM ACCESS METHODS

	public final Element nextElement(Element e) {
		// Returns null at once when e is the element already known to have nothing after it.
		if (e.span == lastIndex)
			return null;
		// Searches from one past e's end.
		Element res = findFrom(e.span + 1, 1);
		
		if (res == null)
			lastIndex = e.span;
		return res;
	}

	public final Element previousElement(Element e) {
		// Searches from one before e's start, so the cache or scan yields the element ending
		// before e.
		return findFrom(e.parentId - 1, 2);
	}

	public final void close() {
		if (tokenizer != null)
			tokenizer.closeInput();

	}

	/**
	 * Always returns null.
	 */
	public final String decode(String ref) {
		return null;
	}

	/**
	 * Valid only after a lookup has created the tokenizer.
	 */
	public final int getLength() {
		return tokenizer.getLength();
	}
}
