/*
 * Keeps the profiles: Note records in the store prof1, each with its four BookState text styles in
 * bs1. They are loaded on first use; when none is stored, a default profile is made and saved
 * first, so it gets record id 1 (Note.isPrimary) and is never deleted. The active profile is the
 * one whose enabled flag is set; activating one also hands its light values to the backlight.
 */
package app.controller;

import java.util.Vector;

import app.ui.BookState;
import app.ui.Note;
import i18n.Strings;
import unnamed.Foliant;

public final class ThemeManager {

	public static ThemeManager instance = new ThemeManager();

	private Vector themes;

	private ThemeManager() {
	}

	/**
	 * Loads the profiles once; with none stored, makes the default profile.
	 */
	public final void init() {
		if (themes != null) {
			return;
		}
		try {
			themes = Storage.loadAll(new Note());
		} catch (Exception e) {
			themes = new Vector();
		}
		if (themes.size() == 0) {
			Note note = new Note();
			note.displayName = Strings.get("defaultProfile");
			note.enabled = true;
			saveTheme(note);
		}
	}

	public final Vector getThemes() {
		init();
		return themes;
	}

	/**
	 * The enabled profile, else the default one; never null.
	 */
	public final Note getActiveTheme() {
		init();
		for (int i = 0; i < themes.size(); i++) {
			Note note = (Note) themes.elementAt(i);
			if (note.enabled) {
				return note;
			}
		}
		return getPrimary();
	}

	private Note getPrimary() {
		for (int i = 0; i < themes.size(); i++) {
			Note note = (Note) themes.elementAt(i);
			if (note.isPrimary()) {
				return note;
			}
		}
		return (Note) themes.elementAt(0);
	}

	public final void activateTheme(Note target) {
		init();
		for (int i = 0; i < themes.size(); i++) {
			Note note = (Note) themes.elementAt(i);
			if (note.enabled != (note == target)) {
				note.enabled = note == target;
				saveTheme(note);
			}
		}
		if (Foliant.backlight != null) {
			Foliant.backlight.setBrightness(target.lightIntensity);
			// the profile keeps the duration in minutes
			Foliant.backlight.setDuration(target.lightDuration * 60000L);
		}
	}

	/**
	 * Stores the profile (its unsaved styles first) and lists it if it is new.
	 */
	public final void saveTheme(Note note) {
		init();
		try {
			Storage.saveObject(note);
		} catch (Exception e) {
		}
		if (!themes.contains(note)) {
			themes.addElement(note);
		}
	}

	public static void saveBookState(BookState state) {
		try {
			Storage.saveObject(state);
		} catch (Exception e) {
		}
	}

	/**
	 * A new, inactive profile with the source's values and copies of its styles.
	 */
	public final void copyTheme(Note source, String newName) {
		Note note = new Note();
		note.displayName = newName;
		note.backgroundColor = source.backgroundColor;
		note.avatarName = source.avatarName;
		note.lightIntensity = source.lightIntensity;
		note.lightDuration = source.lightDuration;
		note.textStyle = source.textStyle.copy();
		note.titleStyle = source.titleStyle.copy();
		note.annotationStyle = source.annotationStyle.copy();
		note.poemStyle = source.poemStyle.copy();
		note.initSections();
		saveTheme(note);
	}

	/**
	 * Removes the profile and its styles; the default profile stays. If the removed profile was
	 * the active one, the default profile becomes active.
	 */
	public final void deleteTheme(Note note) {
		if (note.isPrimary()) {
			return;
		}
		init();
		try {
			Storage.deleteObject(note);
			for (int i = 0; i < note.sections.size(); i++) {
				Storage.deleteObject((BookState) note.sections.elementAt(i));
			}
		} catch (Exception e) {
		}
		themes.removeElement(note);
		if (note.enabled) {
			activateTheme(getPrimary());
		}
	}

	/**
	 * Deletes every stored profile and style; the next use makes the default profile again.
	 */
	public final void resetThemes() {
		try {
			Storage.deleteStore(new Note());
		} catch (Exception e) {
		}
		try {
			Storage.deleteStore(new BookState());
		} catch (Exception e) {
		}
		themes = null;
	}
}
