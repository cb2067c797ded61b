/*
 * Holds an ordered run of child references and paints them one after another along the vertical
 * axis. Each added child is linked from the previous one and back to this row. Height is offsetY
 * plus the sum of child advances; width is the largest child line height plus spacing. Both values
 * are cached until add clears them.
 */
package ui.widget;

import app.ui.Margins;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class RowGroup {
	public Vector items;

	public int offsetX;

	public int offsetY;

	public int spacing = 0;

	public boolean noStretch;

	private int cachedHeight = -1;

	private int cachedWidth = -1;

	public RowGroup() {
		items = new Vector();
	}

	public final void add(ChildRef child) {
		// Clearing both caches makes getHeight and getWidth recompute on their next call.
		cachedHeight = -1;
		cachedWidth = -1;
		if (items.size() > 0) {
			getItem(items.size() - 1).next = child;
		}
		items.addElement(child);
		child.row = this;
	}

	public final ChildRef getItem(int idx) {
		return (ChildRef) items.elementAt(idx);
	}

	public final void paint(Graphics g, int offsetY, int offsetX, int width, Margins margin) {
		int y = offsetY + this.offsetY;
		// The available extent arrives as width: alignment 2 pushes the run to its end, alignment
		// 0 centres it.
		if (margin.getAlignment() == 2) {
			y += width - getHeight();
		}
		if (margin.getAlignment() == 0) {
			y += (width - getHeight()) / 2;
		}
		int yStep = 0;
		// Alignment 3 spreads the spare space over every child with trailing space except one;
		// e.g. extent 100, child widths summing to 70, offsetY 0 and four such children give a
		// step of (100-70-0)/3 = 10.
		if (margin.getAlignment() == 3 && !noStretch) {
			int stretchableCount = 0;
			int height = 0;
			for (int i = 0; i < items.size(); i++) {
				ChildRef cref = getItem(i);
				height += cref.getWidth();
				if (cref.trailingSpace) {
					stretchableCount++;
				}
			}
			stretchableCount--;
			if (stretchableCount > 0) {
				yStep = (width - height - this.offsetY) / stretchableCount;
			}
		}
		for (int i = 0; i < items.size(); i++) {
			ChildRef cref = getItem(i);
			cref.paint(g, offsetX + this.offsetX, y);
			// With a positive step, children advance by their width plus the step if stretchable;
			// otherwise they advance by their own advance.
			y += yStep > 0 ? cref.getWidth() + (cref.trailingSpace ? yStep : 0) : cref.getAdvance();
		}
	}

	public final int getHeight() {
		if (cachedHeight == -1) {
			cachedHeight = offsetY;
		}
		else {
			return cachedHeight;
		}
		for (int i = 0; i < items.size(); i++) {
			ChildRef cref = getItem(i);
			cachedHeight += cref.getAdvance();
		}
		return cachedHeight;
	}

	public final int getWidth() {
		if (cachedWidth == -1) {
			cachedWidth = 0;
		}
		else {
			return cachedWidth;
		}
		for (int i = 0; i < items.size(); i++) {
			ChildRef cref = getItem(i);
			cachedWidth = Math.max(cachedWidth, cref.getLineHeight());
		}
		cachedWidth += this.spacing;
		return cachedWidth;
	}

	public final String toString() {
		String s = "";
		for (int i = 0; i < items.size(); i++) {
			s += getItem(i).toString() + " ";
		}
		return s;
	}

	public final boolean isVisible(int top, int bottom, int offsetY) {
		// Compares offsetX plus the given offset, extended by getWidth, against top and bottom.
		if (offsetX + offsetY + getWidth() <= top || offsetX + offsetY >= bottom) {
			return false;
		}
		return true;
	}

	public final boolean isFullyVisible(int top, int bottom, int offsetY) {
		if (offsetX + offsetY < top || offsetX + offsetY + getWidth() > bottom) {
			return false;
		}
		return true;
	}
}
