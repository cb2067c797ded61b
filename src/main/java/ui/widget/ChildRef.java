/*
 * A laid-out slice of an ItemLink's text from start to end, with its measured width, display text
 * and last painted x. GroupItem creates and places these chunks. paint draws the highlight and
 * selection backgrounds, then draws the text through the item's owner style, and records x for
 * later hit tests.
 */
package ui.widget;

import javax.microedition.lcdui.Graphics;

public final class ChildRef {
	public int x;
	private int cachedWidth;
	private boolean hyphenated;
	private boolean endsWithDash;
	private int start;
	private int end;
	public boolean trailingSpace;
	private String text;
	public RowGroup row;
	/**
	 * Pixel bounds of the extraSpace highlight, measured once on the first paint; a highlightEnd
	 * of 0 means it has not been measured yet.
	 */
	private int highlightStart, highlightEnd;
	public ItemLink item;
	public ChildRef next;

	public ChildRef(ItemLink dt) {
		cachedWidth = -1;
		start = end = -1;
		trailingSpace = true;
		text = null;
		item = dt;
		start = 0;
		end = dt.text.length();
	}

	public ChildRef(ItemLink dt, int start, int end, boolean h) {
		cachedWidth = -1;
		this.start = -1;
		this.end = -1;
		trailingSpace = true;
		text = null;
		item = dt;
		this.start = start;
		this.end = end;
		hyphenated = h;
	}

	public final void paint(Graphics graphics, int y, int x) {
		if (item.extraSpace > 0 && highlightEnd == 0
				&& item.endOffset <= end && item.extraSpace >= start) {
			// Clamps the item's endOffset..extraSpace range to this chunk, with extraSpace counted
			// as inclusive. For a chunk starting at 10 with endOffset 12 and extraSpace 14,
			// prefixes of 2 and 5 characters are measured.
			int start = (this.start > item.endOffset) ? this.start
					: item.endOffset;
			int end = (this.end < item.extraSpace) ? this.end : item.extraSpace;
			int s = start - this.start;
			int e = Math.min(end - this.start + 1, getText().length());
			if (s > 0) {
				highlightStart = item.getOwner().measureWidth(
						getText().substring(0, s));
			}

			highlightEnd = item.getOwner().measureWidth(
					getText().substring(0, e));
		}
		if (item.extraSpace > 0 && highlightEnd > 0) {
			// row must be set before paint, since its spacing adds to the fill height and shifts
			// the text down.
			int h = getLineHeight() + row.spacing;
			graphics.setColor(0xFFAA55);
			graphics.fillRect(x + highlightStart, y, highlightEnd - highlightStart, h);
		}
		if (item.selected) {
			int h = getLineHeight() + row.spacing;
			int width = getWidth();
			// Extend the selection background up to the next selected chunk
			if (next != null && next.item.selected) {
				width += next.x - (this.x + (getWidth()));
			}
			graphics.setColor(0xAAAAFF);
			graphics.fillRect(x, y, width, h);
		}
		this.x = x;
		item.getOwner().draw(graphics, getText(), x, y + row.spacing);
	}

	public final int getLength() {
		// Returns the source length without the appended dash, for example 4 for "exam" shown as
		// "exam-", so the next piece starts right after it.
		if (hyphenated && !endsWithDash) {
			return getText().length() - 1;
		}
		return getText().length();
	}

	private String getText() {
		if (text == null) {
			text = start == -1 ? item.text : item.text.substring(start, end);
			if (text.endsWith("-")) {
				endsWithDash = true;
			}
			if (hyphenated && !endsWithDash) {
				text += "-";
			}
		}
		return text;
	}

	public final int getLineHeight() {
		return item.getOwner().getHeight();
	}

	public final int getWidth() {
		if (cachedWidth == -1) {
			cachedWidth = item.getOwner().measureWidth(getText());
		}
		return cachedWidth;
	}

	public final int getAdvance() {
		// Adds a third of the font height as word spacing, for example 5 px at a height of 15.
		return getWidth() + (trailingSpace ? item.getOwner().getHeight() / 3 : 0);
	}

	public final String toString() {
		return getText();
	}
}
