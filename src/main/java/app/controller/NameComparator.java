/*
 * Same ordering as TitleComparator: titles compared with String.compareTo, case-sensitive by
 * character code.
 */
package app.controller;

import app.ui.PairComparator;
import app.account.BookRecord;

final class NameComparator implements PairComparator {
	public int compare(Object first, Object second) {
		BookRecord f = (BookRecord) first;
		BookRecord s = (BookRecord) second;
		return f.title.compareTo(s.title);
	}
}
