/*
 * Orders the books with DateDescComparator, then splits them into four fixed sections: today, last
 * 7 days, last 30 days and older. All four are returned even when empty, and each book lands in
 * the first section that matches.
 */
package app.controller;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import parser.SectionEntry;
import app.ui.Filter;
import app.account.BookRecord;
import app.ui2.CommonUtils;
import app.ui2.Index;
import i18n.Strings;

final class RecentBooksGrouper implements Filter {

	public Vector filter(Vector original) {
		new Index().sortWith(original, new DateDescComparator());
		
		Vector today = new Vector();
		Vector thisWeek =  new Vector();
		Vector thisMonth =  new Vector();
		Vector remaining =  new Vector();
		
		Vector sections = new Vector();
		sections.addElement(new SectionEntry(Strings.get("today"), today));
		sections.addElement(new SectionEntry(Strings.get("last7days"), thisWeek));
		sections.addElement(new SectionEntry(Strings.get("last30days"), thisMonth));
		sections.addElement(new SectionEntry(Strings.get("older"), remaining));
		
		Calendar calendar = Calendar.getInstance();
		
		calendar.setTime(CommonUtils.getCurrentDate());
		
		// "Today" compares day, month and year with CommonUtils.getCurrentDate, while the other
		// windows are rolling spans back from System.currentTimeMillis.
		int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		int currentMonth = calendar.get(Calendar.MONTH);
		int currentYear = calendar.get(Calendar.YEAR);
		long currentTime = System.currentTimeMillis();
		// A book added three days ago fails the same-day test but is newer than now minus
		// 604800000 ms (7 × 86400000), so it goes to the 7-day section.
		for (int i = 0; i < original.size(); i++){
			BookRecord next = (BookRecord) original.elementAt(i);
			calendar.setTime(new Date(next.addedDate));
			if (calendar.get(Calendar.DAY_OF_MONTH) == currentDay
					&& calendar.get(Calendar.MONTH) == currentMonth
					&& calendar.get(Calendar.YEAR) == currentYear){
				today.addElement(next);
			} else if (next.addedDate > currentTime - 604800000L){
				// 7 days
				thisWeek.addElement(next);
			}  else if (next.addedDate > currentTime - 2592000000L){				
				// 30 days
				thisMonth.addElement(next);
			} else {
				remaining.addElement(next);
			}
		}
		return sections;
	}
}
