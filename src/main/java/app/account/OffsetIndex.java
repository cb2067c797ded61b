/*
 * Records match positions as offsets in buckets keyed by offset / 10000 and maps an overlapping
 * match onto an ItemLink's characters. measure sets the encoding and the match length (matchSize)
 * that applyMatches and clipSpan rely on, so it must run before them. addIndex fills the buckets,
 * and nextAfter and previousBefore walk them in the order the buckets were first created.
 */
package app.account;

import app.ui2.CommonUtils;
import ui.widget.ItemLink;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Byte-offset index helper used to align UTF-8 string offsets with char positions.
 */
public final class OffsetIndex {
	/**
	 * 根据索引到的字符,定位到字符串的位置
	 */

	private Hashtable index = new Hashtable();
	private Vector blocks = new Vector();
	private String CodePage = "utf-8";
	private String encoding;
	private int matchSize;

	/**
	 * Counts bytes per char through CommonUtils.utf8Length only when encoding equals "utf-8"
	 * exactly, with case mattering, and one per char otherwise; each call adds to matchSize
	 * without resetting it.
	 */
	public final void measure(char[] c, String encoding) {
		this.encoding = encoding;
		for (int i = 0; i < c.length; i++)		
			if (encoding.equals(CodePage)) {
				// UTF-8编码字符所占字节数目为1到4个字节不等
				matchSize += CommonUtils.utf8Length(c[i]);
			} else {
				matchSize++;
			}
	}

	public final void addIndex(int offset) {
		// Example: offset 23456 goes to key 2; a new bucket is also appended to blocks, so blocks
		// follow creation order, not key order.
		Integer key = new Integer(offset / 10000);
		Vector list;
		if ((list = (Vector) index.get(key)) == null) {
			list = new Vector();
			index.put(key, list);
			blocks.addElement(list);
		}
		list.addElement(new Integer(offset));
	}

	public final void applyMatches(ItemLink item) {
		if (index.isEmpty()) {
			return;
		}
		int itemStart=item.index;
		int itemLength=item.length;
		Vector list;
		// Only the bucket holding itemStart is searched.
		int i = itemStart / 10000; 
		
		if ((list = (Vector) index.get(new Integer(i))) == null||
				list.isEmpty()) {
			return;
		}
		for (i = 0; i < list.size(); i++)
		{
			int offset =  (Integer) list.elementAt(i);
			// Half-open overlap test: itemStart 100, length 20, matchSize 5 and offset 118 give
			// clipSpan(item, 18, 5); each later overlap overwrites the earlier result.
			if (offset < itemStart + itemLength && itemStart < offset + matchSize) {
				this.clipSpan(item,offset - itemStart,matchSize);
			}
		}
	}

	private void clipSpan(ItemLink item, int matchStart,
			int matchLength) {
		item.endOffset = 0;
		item.extraSpace = item.text.length() - 1;

		char[] chars = item.text.toCharArray();
		int l = 0;
		for (int i = 0; i < chars.length; i++) {
			if (encoding.equals(CodePage)) {
				// UTF-8编码字符所占字节数目为1到4个字节不等
				l += CommonUtils.utf8Length(chars[i]);
			} else {
				l++;
			}
			// endOffset becomes the first char whose running length passes matchStart; a negative
			// matchStart gives 0.
			if (l > matchStart) {
				item.endOffset = i;
				break;
			}
		}
		l = 0;
		for (int i = 0; i < chars.length; i++) {
			if (encoding.equals(CodePage)) {
				// UTF-8编码字符所占字节数目为1到4个字节不等
				l += CommonUtils.utf8Length(chars[i]);
			} else {
				l++;
			}
			// extraSpace becomes the first char where the match end is reached, else it stays at
			// the last index; for single-byte "abc" with start 1 and length 1, both end up as 1.
			if (l >= matchStart + matchLength) {
				item.extraSpace = i;
				break;
			}
		}
	}

	/**
	 * Returns the first offset above start in bucket creation order, or -1 if there is none.
	 */
	public final int nextAfter(int start) {
		for (int i = 0; i < blocks.size(); i++) {
			Vector items = (Vector) blocks.elementAt(i);
			for (int n = 0; n < items.size(); n++) {
				int item;
				if ((item = ((Integer) items.elementAt(n)).intValue()) > start) {
					return item;
				}
			}
		}
		return -1;
	}

	public final int previousBefore(int start) {
		Vector items;
		for (int i = blocks.size() - 1; i >= 0; i--) {
			items = (Vector) blocks.elementAt(i);
			for (int n = items.size() - 1; n >= 0; n--) {
				int item;
				if ((item = ((Integer) items.elementAt(n)).intValue()) < start) {
					return item;
				}
			}
		}
		return -1;
	}

	public final boolean hasEntries() {
		return !blocks.isEmpty();
	}
}
