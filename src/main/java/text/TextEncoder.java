/*
 * The text encodings a book or a server reply may come in, by the codes the program stores
 * (utf-8, win1251, koi8r, dos, iso), and the conversion between their bytes and text.
 */
package text;

import java.util.Hashtable;

public final class TextEncoder {

	public static TextEncoder instance = new TextEncoder();

	/** Code to display name, for the encoding options. */
	public Hashtable encodings = new Hashtable();

	private TextEncoder() {
		encodings.put("utf-8", "UTF-8");
		encodings.put("win1251", "Windows-1251");
		encodings.put("koi8r", "KOI8-R");
		encodings.put("dos", "DOS (CP866)");
		encodings.put("iso", "ISO-8859-1");
	}

	/** The charset name of an encoding code; an unknown code is taken as a charset name. */
	static String charsetOf(String code) {
		if ("win1251".equals(code)) return "windows-1251";
		if ("koi8r".equals(code)) return "KOI8-R";
		if ("dos".equals(code)) return "IBM866";
		if ("iso".equals(code)) return "ISO-8859-1";
		return code;
	}

	/**
	 * The text in Windows-1251, one char a byte (0-255), as URLs to the catalogue carry it.
	 */
	public static String encode(String s) {
		try {
			return new String(s.getBytes("windows-1251"), "ISO-8859-1");
		} catch (java.io.UnsupportedEncodingException e) {
			return s;
		}
	}

	public static final class Encoder {

		public static char[] decode(byte[] bytes, String code) {
			try {
				return new String(bytes, charsetOf(code)).toCharArray();
			} catch (java.io.UnsupportedEncodingException e) {
				return new String(bytes).toCharArray();
			}
		}
	}
}
