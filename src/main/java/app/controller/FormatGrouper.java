/*
 * Sorts books by title and splits them into FB2, TXT and EPUB sections, tested in that order so
 * each book lands in at most one. TXT means sourcePath ends in ".txt" in any case. Books matching
 * no format appear in no section.
 */
package app.controller;

import java.util.Vector;

import parser.SectionEntry;
import app.ui.Filter;
import app.account.BookRecord;
import app.ui2.Index;

final class FormatGrouper implements Filter {

	public Vector filter(Vector original) {
		Index sorter = new Index();
		sorter.sortWith(original, new TitleComparator());
		
		Vector fb2 = new Vector();
		Vector txt = new Vector();
		Vector epub = new Vector();
		
		Vector sections = new Vector();		
		sections.addElement(new SectionEntry("FB2", fb2));
		sections.addElement(new SectionEntry("TXT", txt));
		sections.addElement(new SectionEntry("EPUB", epub));
		
		for (int i = 0; i < original.size(); i++) {
			BookRecord next = (BookRecord) original.elementAt(i);
			
			if (next.isFb2()){
				fb2.addElement(next);
			} else if (next.sourcePath != null ? next.sourcePath.toLowerCase().endsWith(".txt") : false){
				txt.addElement(next);
			} else if (next.isEpub()){
				epub.addElement(next);
			}
		}
		return sections;
	}

}
