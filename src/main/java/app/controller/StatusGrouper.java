/*
 * Sorts books by title and splits them into reading now, read and not read, using the bookmark
 * BookmarkStore finds for each book. A book without a bookmark is not read. With one, it counts as
 * read only above 99.8 progress, so 99.9 is read while 99.8 is still reading now.
 */
package app.controller;

import java.util.Vector;

import parser.SectionEntry;
import app.ui.Filter;
import app.account.BookRecord;
import app.account.Bookmark;
import app.ui2.Index;
import i18n.Strings;

final class StatusGrouper implements Filter {

	public Vector filter(Vector original) {
		Index sorter = new Index();
		sorter.sortWith(original, new NameComparator());
		
		Vector readingNow = new Vector();
		Vector read = new Vector();
		Vector notRead = new Vector();
		
		Vector sections = new Vector();		
		sections.addElement(new SectionEntry(Strings.get("readingNow"), readingNow));
		sections.addElement(new SectionEntry(Strings.get("haveRead"), read));
		sections.addElement(new SectionEntry(Strings.get("haveNotRead"), notRead));
		
		for (int i = 0; i < original.size(); i++) {
			BookRecord next = (BookRecord) original.elementAt(i);
			
			Bookmark mark = BookmarkStore.instance.findPosition(next);
			if (mark != null){
				if (mark.progress > 99.8){
					read.addElement(next);
				} else {
					readingNow.addElement(next);
				}
			} else {
				notRead.addElement(next);
			}
		}
		return sections;
	}

}
