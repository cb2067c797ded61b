/*
 * Holds the fixed, eagerly created list of grouping sections for the book list. Each Reference
 * carries a localized label and the Filter that splits books into sections, in the order recent,
 * format, reading progress.
 */
package app.controller;

import java.util.Vector;

import app.account.Reference;
import i18n.Strings;

public final class LightSettingsStore {
	private static LightSettingsStore instance;
	private Vector sections;
	
	public final Vector getSections(){
		return sections;
	}
	
	public static LightSettingsStore getInstance(){
		return instance;
	}
	
	static {
		instance = new LightSettingsStore();
	}
	
	private LightSettingsStore(){
		sections = new Vector();
		Reference ref = new Reference();
		ref.setCode(Strings.get("mostRecentBooks"));
		ref.setTarget(new RecentBooksGrouper());
		sections.addElement(ref);
		
		ref = new Reference();
		ref.setCode(Strings.get("bookTypes"));
		ref.setTarget(new FormatGrouper());
		sections.addElement(ref);
		
		ref = new Reference();
		ref.setCode(Strings.get("readingProgress"));
		ref.setTarget(new StatusGrouper());
		sections.addElement(ref);
	}
}
