/*
 * Text style flags for an item; equals returns true only when all seven flags match those of the
 * other ItemKey.
 */
package ui.widget;

public final class ItemKey {
	public boolean bold, italic, underlined, struckThrough,
			centered, rightAligned, justified;

	public ItemKey() {
	}

	public final boolean equals(Object o) {
		ItemKey item = (ItemKey) o;
		if (item.bold == bold && item.italic == italic
				&& item.underlined == underlined
				&& item.struckThrough == struckThrough
				&& item.centered == centered
				&& item.rightAligned == rightAligned
				&& item.justified == justified)
			return true;
		return false;
	}	
}
