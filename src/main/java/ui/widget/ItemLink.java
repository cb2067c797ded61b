/*
 * A trimmed text run with its order index, source offsets, optional link, style flags and
 * selection flag, plus the ChildRef chunks from its last layout. Its owner TextStyle measures and
 * draws those chunks.
 */
package ui.widget;

import app.ui.ItemComparator;
import app.ui.TextStyle;

public final class ItemLink implements ItemComparator {
	public String text;
	public int index, length, endOffset, extraSpace;
	public Link link;
	private TextStyle parent;
	public GroupItem paragraph;
	public ItemKey attributes;
	public boolean selected;
	/**
	 * Has room for five chunks; addChunk appends without growing the array, and clearChunks
	 * empties it before each layout.
	 */
	private ChildRef chunks[];
	private int chunkCount;

	public ItemLink(String text, int start, int length, ItemKey tags) {
		chunks = new ChildRef[5];
		chunkCount = 0;
		this.text = text.trim();
		index = start;
		this.attributes = tags;
		this.length = length;
	}

	public final String toString() {
		return "[" + index + "] - " + text;
	}

	public final void setOwner(TextStyle a) {
		parent = a;
	}

	public final TextStyle getOwner() {
		return parent;
	}

	public final void addChunk(ChildRef chunk) {
		chunks[chunkCount] = chunk;
		chunkCount++;
	}

	public final ChildRef getChunk(int i) {
		return chunks[i];
	}

	public final int getChunkCount() {
		return chunkCount;
	}

	/**
	 * Orders by index alone, returning 1, 0 or -1.
	 */
	public final int compare(Object a) {
		ItemLink b = (ItemLink) a;
		if (index > b.index) {
			return 1;
		}
		return index >= b.index ? 0 : -1;
	}

	public final void clearChunks() {
		chunkCount = 0;
		chunks = new ChildRef[5];
	}
}
