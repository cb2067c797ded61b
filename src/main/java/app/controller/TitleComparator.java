/*
 * Orders books by title with String.compareTo, which is case-sensitive and compares character
 * codes.
 */
package app.controller;

import app.ui.PairComparator;
import app.account.BookRecord;

final class TitleComparator implements PairComparator {
	public int compare(Object first, Object second) {
		BookRecord f = (BookRecord) first;
		BookRecord s = (BookRecord) second;
		
		return f.title.compareTo(s.title);
	}
}
