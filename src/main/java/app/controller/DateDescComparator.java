/*
 * Orders books by addedDate descending, returning 1 when the first was added earlier, so newer
 * books compare as smaller.
 */
package app.controller;

import app.ui.PairComparator;
import app.account.BookRecord;

final class DateDescComparator implements PairComparator {
	public int compare(Object first, Object second) {
		BookRecord f = (BookRecord) first;
		BookRecord s = (BookRecord) second;
		
		if (f.addedDate == s.addedDate)
			return 0;
		if (f.addedDate < s.addedDate)
			return 1;
		return -1;
	}
}
