/*
 * The user interface's texts: one table of key=value lines (UTF-8) a language, read from the
 * resources /i18n/<code>.txt. A key with no entry comes back as itself, so names that are not
 * keys (the genre names) pass through unchanged.
 */
package i18n;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;
import java.util.Vector;

import app.controller.AppContext;

public final class Strings {

	private static final String[][] LANGUAGES = { { "en", "English" }, { "ru", "Русский" } };

	private static Hashtable table = new Hashtable();

	private static String language = "";

	/**
	 * Loads the table of the language saved in the profile.
	 */
	public static void load() {
		setLanguage(AppContext.instance.getProfile().locale);
	}

	public static String get(String key) {
		String text = (String) table.get(key);
		return text == null ? key : text;
	}

	/**
	 * The text of the key with its placeholder {0} replaced by the argument.
	 */
	public static String get(String key, String argument) {
		String text = get(key);
		int at = text.indexOf("{0}");
		if (at < 0) {
			return text;
		}
		return new StringBuffer(text.substring(0, at)).append(argument).append(text.substring(at + 3)).toString();
	}

	/**
	 * Switches to the table of the language code; an unknown code gives the first language.
	 */
	public static void setLanguage(String code) {
		String chosen = LANGUAGES[0][0];
		for (int i = 0; i < LANGUAGES.length; i++) {
			if (LANGUAGES[i][0].equals(code)) {
				chosen = code;
			}
		}
		Hashtable loaded = new Hashtable();
		try {
			InputStream in = Strings.class.getResourceAsStream("/i18n/" + chosen + ".txt");
			Reader reader = new InputStreamReader(in, "UTF-8");
			StringBuffer line = new StringBuffer();
			int c;
			do {
				c = reader.read();
				if (c == '\n' || c == -1) {
					String entry = line.toString().trim();
					int eq = entry.indexOf('=');
					if (eq > 0) {
						loaded.put(entry.substring(0, eq), entry.substring(eq + 1));
					}
					line.setLength(0);
				} else {
					line.append((char) c);
				}
			} while (c != -1);
			reader.close();
		} catch (Exception e) {
		}
		table = loaded;
		language = chosen;
	}

	/**
	 * The languages to choose from, each a String[]{code, display name}.
	 */
	public static Vector getLanguages() {
		Vector result = new Vector();
		for (int i = 0; i < LANGUAGES.length; i++) {
			result.addElement(LANGUAGES[i]);
		}
		return result;
	}

	public static String getCurrentLanguage() {
		return language;
	}

	/**
	 * The phone's language where a table exists for it, else the first language.
	 */
	public static String getDefaultLocale() {
		String locale = System.getProperty("microedition.locale");
		for (int i = 0; i < LANGUAGES.length; i++) {
			if (locale != null && locale.startsWith(LANGUAGES[i][0])) {
				return LANGUAGES[i][0];
			}
		}
		return LANGUAGES[0][0];
	}
}
