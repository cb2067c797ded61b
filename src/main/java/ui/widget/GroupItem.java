/*
 * Lays out a paragraph's text items into stacked rows that fit the current width, then paints,
 * scrolls, hit-tests and selects within them. The setters only mark the layout stale. layoutRows
 * rebuilds the layout lazily on draw or getHeight, splitting items into ChildRef chunks that are
 * registered with each item. Rows stack by offsetX, and posY is the scroll shift used in
 * visibility tests. Scrolling and lookups read the rows from the last layout.
 */
package ui.widget;

import app.controller.AppContext;
import app.controller.Hyphenator;
import app.ui.BookState;
import app.ui.Margins;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class GroupItem extends Element {
	private int height;
	private int width;
	public Vector rows;
	// true once the rows are laid out for the current width and font
	private boolean laidOut;
	private Vector items;
	private int textLength;

	public GroupItem() {
		rows = new Vector();
		laidOut = false;
	}

	public final Vector getItems() {
		return items;
	}

	/**
	 * Only a real change of width invalidates the layout, so repeated equal values keep the rows.
	 */
	public final void setWidth(int newWidth) {
		if (width != newWidth) {
			laidOut = false;
		}
		width = newWidth;
	}

	/**
	 * Space left for text is width minus the left and right padding, or the whole width with no
	 * font; a row must stay strictly below it.
	 */
	private int  getTextWidth() {
    	return width - ((getFont() == null) ? 0 : getFont().getStats().getLeftPadding()
        		+ getFont().getStats().getRightPadding());
    }

	public final void setFontMode(int i) {
		super.setFontMode(i);
		laidOut = false;
	}

	public final void setFont(BookState font) {
		super.setFont(font);
		laidOut = false;
	}

	/**
	 * Invalidates the layout, sums the trimmed text lengths into textLength and points each item's
	 * paragraph at this group.
	 */
	public final void setItems(Vector i) {
		laidOut = false;
		items = i;
		textLength = 0;

		for (int it = 0; it < i.size(); it++) {
			ItemLink item = (ItemLink) i.elementAt(it);
			textLength += item.text.length();
			item.paragraph = this;
		}

	}

	/**
	 * Works like scrollToOffset, but total starts at minus the first row's getWidth(). With rows
	 * of 20 and two failing rows, posY becomes -20 instead of -40. At least one row is needed.
	 */
	public final void setScript(int y) {
		int total = -getRow(0).getWidth();

		for (int en = 0; en < rows.size();) {
			RowGroup s = getRow(en);
			if (!s.isFullyVisible(0, y, posY)) {
				total += s.getWidth();
				en++;
			} else {
				if ((s.offsetX + posY) == 0) {
					total = s.offsetX;
				}
				break;
			}
		}

		posY = -total;
	}

	/**
	 * Sums getWidth() of the leading rows that fail isFullyVisible(0, y, posY), stops at the first
	 * row that passes, and sets posY to minus that sum.
	 */
	public final void scrollToOffset(int y) {
		int total = 0;
		for (int i = 0; i < rows.size(); i++) {
			RowGroup s = getRow(i);
			if (!s.isFullyVisible(0, y, posY)) {
				total += s.getWidth();
			} else {
				break;
			}
		}
		posY = -total;

	}

	public final void draw(Graphics g, int y, int y2, int color,
			boolean visible) {
		 layoutRows();
		if (!overlapsY(y, y2)) {
			return;
		}
		for (int i = 0; i < rows.size(); i++) {
			RowGroup s = getRow(i);
			if ((visible && s.isFullyVisible(y, y2, posY))
				|| ((!visible) && s.isVisible(y, y2, posY))) {
				g.setColor(color);
				Margins font = getFont().getStats();
				// The background spans getTextWidth() plus the left and right padding, which adds
				// back up to width, and the row's getWidth() down from posY + offsetX.
				g.fillRect(0, posY + s.offsetX, getTextWidth()
						+ font.getLeftPadding() + font.getRightPadding(), s.getWidth());
				s.paint(g, font.getLeftPadding(), posY, getTextWidth(), getFont()
						.getStats());
			}
		}

	}

	// Breaks the items into rows, splitting overflowing words by hyphenation when enabled
	private void layoutRows() {
		if (laidOut) {
			return;
		}
		// Rebuilds from scratch: rows, height and every item's chunk list are reset before any
		// chunk is placed.
		rows.removeAllElements();
		height = 0;
		RowGroup nowRow = new RowGroup();
		nowRow.offsetY = getFont().getStats().getIndent();

		for (int i = 0; i < items.size(); i++) {
			ItemLink item = (ItemLink) items.elementAt(i);
			item.clearChunks();
			ChildRef newChunk = new ChildRef(item);
			// A whole item joins the row only if the row's getHeight() plus its width stays
			// strictly below getTextWidth(); for example, 90 + 30 against 120 does not fit.
			if (nowRow.getHeight() + newChunk.getWidth() < getTextWidth()) {
				nowRow.add(newChunk);
				item.addChunk(newChunk);
				continue;
			}
			if (AppContext.instance.getProfile().hyphenation) {
				String fragment = "";
				int startOffset = 0;
				Vector v = Hyphenator.getInstance().split(item.text);
				ChildRef prevRef = null;
				for (int s = 0; s < v.size(); s++) {
					String entry = v.elementAt(s).toString();
					fragment += entry;

					// Pieces accumulate in fragment from startOffset, and the longest prefix that
					// fits is kept in prevRef; every piece but the last is flagged to show a dash.
					ChildRef newFrag = new ChildRef(item, startOffset,
							startOffset + fragment.length(), s < v.size() - 1);
					if (nowRow.getHeight() + newFrag.getWidth() < getTextWidth()) {
						prevRef = newFrag;
						if (s != v.size() - 1) {
							continue;
						}
					} else {
						// On overflow, the fitting prefix is flushed and startOffset advances by
						// its source length without the dash. The row is then closed and fragment
						// restarts from the piece that overflowed.
						fragment = entry;
						startOffset = startOffset
								+ ((prevRef) != null ? prevRef.getLength()
										: 0);

						if (prevRef != null) {
							nowRow.add(prevRef);
							item.addChunk(prevRef);
							prevRef = null;
						}

						addRow(nowRow);
						nowRow = new RowGroup();
						if (s != v.size() - 1) {
							continue;
						}
						if (prevRef == null) {
							prevRef = new ChildRef(item, startOffset,
									startOffset + fragment.length(),
									s < v.size() - 1);
						}
					}

					// Reached only on the last piece, so the remaining fragment always lands on
					// the current row.
					nowRow.add(prevRef);
					item.addChunk(prevRef);
				}

				continue;
			}

			// Without hyphenation, an item that does not fit opens a new row, even when the item
			// alone is wider than the row.
			addRow(nowRow);
			nowRow = new RowGroup();
			nowRow.add(newChunk);
			item.addChunk(newChunk);
		}

		// The final row is always added, and only it gets noStretch.
		addRow(nowRow);
		nowRow.noStretch = true;
		laidOut = true;
	}

	public final int getHeight() {
		layoutRows();
		return height;
	}

	public final boolean isVisible(int y, int y2) {
		return overlapsY(0, y2);
	}

	public final void layout() {
		for (int i = 0; i < items.size(); i++) {
			((ItemLink) items.elementAt(i)).selected = false;
		}

	}

	public final int getSize() {
		return textLength;
	}

	public final void invalidate() {
		laidOut = false;
	}

	public final void selectByDrag(float x, float y, float xEnd, float yEnd,
			int mode) {
		// Defaults to the whole paragraph when neither point falls inside a row.
		ItemLink from = (ItemLink) items.elementAt(0);
		ItemLink till = (ItemLink) items
				.elementAt(items.size() - 1);
		int h = getRow(0).getWidth();

		// Make (x, y) the start of the selection
		if ((yEnd < (y - h) && (mode == 2))
				|| ((y > yEnd) && (mode == 1))
				|| ((mode == 2) && (xEnd < x && yEnd <= y))
				|| ((mode == 1) && (x > xEnd && y > yEnd
						- h))) {
			float t = y;
			y = yEnd;
			yEnd = t;

			t = x;
			x = xEnd;
			xEnd = t;
		}

		for (int i = 0; i < rows.size(); i++) {
			RowGroup v = getRow(i);

			// chunk.x is the x recorded by the last ChildRef.paint (margin included), so this needs
			// a prior paint. The first chunk whose right edge passes x gives from; otherwise the
			// row's last item is used.
			if (v.offsetX + posY < y && v.offsetX + v.getWidth() + posY >= y) {
				float left = x;
				int right = 0;
				RowGroup group = v;

				ChildRef chunk = null;
				ItemLink target = null;
				for (int i2 = 0; i2 < group.items.size(); i2++) {
					chunk = group.getItem(i2);
					if ((chunk.x + right + chunk.getWidth() > left)) {
						target = chunk.item;
						break;
					}
					chunk.getAdvance();
				}

				if (target == null) {
					chunk = (ChildRef) group.items
							.elementAt(group.items.size() - 1);
					target = (chunk != null ? chunk.item : null);
				}
				from = target;
			}
			// The end row is scanned right to left for a chunk that starts before xEnd. The loop
			// stops here, so a start row below this one is never matched.
			if (v.offsetX + posY < yEnd && v.offsetX + v.getWidth() + posY >= yEnd) {

				float right = xEnd;
				int left = 0;
				RowGroup group = v;

				ChildRef chunk = null;
				ItemLink target = null;
				for (int i2 = v.items.size() - 1; i2 >= 0; i2--) {
					chunk = group.getItem(i2);
					if (chunk.x + left < right) {
						target = chunk.item;
						break;
					}
					chunk.getAdvance();
				}
				if (target == null) {
					chunk = (ChildRef) group.items.elementAt(0);
					target = (chunk != null ? chunk.item : null);
				}
				till = target;
				break;
			}
		}

		// Marks the items from from through till in items order, without clearing older
		// selections; if till comes first, the loop stops there and marks nothing.
		if (from != null && till != null) {

			boolean started = false;
			for (int i1 = 0; i1 < items.size(); i1++) {
				ItemLink item = ((ItemLink) items.elementAt(i1));
				if ((!started) && item.equals(from)) {
					started = true;
				}

				if (started) {
					item.selected = true;
				}

				if (item.equals(till)) {
					break;
				}
			}
		}

	}

	/**
	 * Row bounds here are not shifted by posY, so my is in content coordinates. Only the first row
	 * covering my is walked; a chunk spans its advance from the x of its last paint.
	 */
	public final ItemLink itemAt(int mx, int my) {
		ItemLink item = null;
		for (int i = 0; i < rows.size(); i++) {
			RowGroup row = getRow(i);
			if (row.offsetX > my || (row.offsetX + row.getWidth()) <= my) {
				continue;
			}
			int s = getFont().getStats().getLeftPadding();
			float x = s + row.offsetY;
			for (int i2 = 0; i2 < row.items.size(); i2++) {
				ChildRef chunk = row.getItem(i2);
				if ((chunk.x < mx) && (chunk.x + chunk.getAdvance() > mx)) {
					item = chunk.item;
					break;
				}
				x += chunk.getAdvance();
			}

			break;
		}
		return item;
	}

	public final Vector getSelectedItems() {
		Vector s = new Vector();
		for (int i = 0; i < items.size(); i++) {
			ItemLink item = (ItemLink) items.elementAt(i);
			if (item.selected) {
				s.addElement(item);
			}
		}
		return s;
	}

	public final boolean hasLinkAt(int y) {
		for (int i = 0; i < rows.size(); i++) {
			RowGroup row = getRow(i);
			if (!row.isFullyVisible(0, y, posY)) {
				continue;
			}
			for (int i2 = 0; i2 < row.items.size(); i2++) {
				ChildRef ref = row.getItem(i2);
				if (ref.item.link != null) {
					return true;
				}

			}
		}

		return false;
	}

	/**
	 * Returns the first linked item in fully visible rows whose index is above i's, or any linked
	 * item when i is null; with links at 3 and 7 and i at 3, this gives 7.
	 */
	public final ItemLink nextLinkItem(int y, ItemLink i) {
		for (int i1 = 0; i1 < rows.size(); i1++) {
			RowGroup row = getRow(i1);
			if (!row.isFullyVisible(0, y, posY)) {
				continue;
			}
			for (int i2 = 0; i2 < row.items.size(); i2++) {
				ChildRef ref = row.getItem(i2);
				if (ref.item.link != null
						&& (i == null || ref.item.index > i.index)) {
					return ref.item;
				}
			}
		}
		return null;
	}

	public final ItemLink previousLinkItem(int y, ItemLink i) {
		for (int i1 = rows.size() - 1; i1 >= 0; i1--) {
			RowGroup row = getRow(i1);
			if (!row.isFullyVisible(0, y, posY)) {
				continue;
			}
			for (int i2 = row.items.size() - 1; i2 >= 0; i2--) {
				ChildRef ref = row.getItem(i2);
				if (ref.item.link != null
						&& (i == null || ref.item.index < i.index)) {
					return ref.item;
				}
			}
		}
		return null;
	}

	/**
	 * Each row's offsetX is the previous row's offsetX plus its getWidth(), for example 0, 20, 40,
	 * and height grows by the same amount.
	 */
	private void addRow(RowGroup nowRow) {
		if (rows.size() == 0) {
			nowRow.offsetX = 0;
		} else {
			nowRow.offsetX = (getRow(rows.size() - 1).offsetX + getRow(
					rows.size() - 1).getWidth());
		}
		nowRow.spacing = getFont().getStats().getLineSpacing();
		rows.addElement(nowRow);
		height += nowRow.getWidth();
	}

	private RowGroup getRow(int i) {
		return (RowGroup) rows.elementAt(i);
	}

	public final String toString() {
		String result = "s:" + parentId + "|" + "e:" + span;
		for (int i = 0; i < rows.size(); i++) {
			result += getRow(i).toString() + "\n";
		}
		return result;
	}

	/**
	 * Returns the index of the first item in the last visible row, or -1; each such row must hold
	 * at least one chunk.
	 */
	public final int findLastItemAt(int y) {
		int result = -1;
		for (int i = rows.size() - 1; i >= 0; i--) {
			RowGroup row = getRow(i);
			if (row.isVisible(0, y, posY)) {
				result = row.getItem(0).item.index;
				break;
			}

		}
		return result;
	}

	public final int findFirstItemAt(int y) {
		int result = -1;
		for (int i = 0; i < rows.size(); i++) {
			RowGroup row = getRow(i);
			if (row.isVisible(0, y, posY)) {
				result = row.getItem(0).item.index;
				break;
			}
		}
		return result;
	}
}
