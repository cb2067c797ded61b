/*
 * Splits a word into pieces at syllable bounds, for hyphenation at the end of a row. A small rule
 * set over vowels and consonants that serves Russian and Latin-script words: between two vowels a
 * break goes before a single consonant, after the first of several, or between the vowels when
 * none stands there; й, ь and ъ stay with the piece before them; neither the first nor the last
 * piece is shorter than two characters. A word with a hyphen may also break after it, the piece
 * then ending in '-'. The pieces joined give the word back; punctuation around the word stays on
 * the first and last piece, and a word that cannot be split is one piece.
 */
package app.controller;

import java.util.Vector;

public final class Hyphenator {
	private static Hyphenator instance;

	private static final String VOWELS = "аеёиоуыэюяaeiouyàáâãäåæèéêëìíîïòóôõöøùúûüýÿ";

	private static final String SIGNS = "йьъ";

	public static Hyphenator getInstance() {
		if (instance == null)
			instance = new Hyphenator();
		return instance;
	}

	public final Vector split(String word) {
		Vector pieces = new Vector();
		int start = 0;
		int vowel = -1;	// the last vowel of the current run of letters
		for (int i = 0; i < word.length(); i++) {
			char c = lower(word.charAt(i));
			if (!isLetter(c)) {
				if (c == '-' && i - start >= 2 && i + 2 < word.length()) {
					pieces.addElement(word.substring(start, i + 1));
					start = i + 1;
				}
				vowel = -1;
				continue;
			}
			if (VOWELS.indexOf(c) < 0)
				continue;
			if (vowel >= 0) {
				int consonants = i - vowel - 1;
				int at = (consonants <= 1) ? i - consonants : vowel + 2;
				while (at < i && SIGNS.indexOf(lower(word.charAt(at))) >= 0)
					at++;
				boolean tailLong = at < i || (i + 1 < word.length() && isLetter(lower(word.charAt(i + 1))));
				if (at - start >= 2 && tailLong) {
					pieces.addElement(word.substring(start, at));
					start = at;
				}
			}
			vowel = i;
		}
		pieces.addElement(word.substring(start));
		return pieces;
	}

	// lower case for Latin, Latin-1 and Russian letters
	private static char lower(char c) {
		if (c >= 0x410 && c <= 0x42F)
			return (char) (c + 0x20);
		if (c == 0x401)
			return (char) 0x451;
		return Character.toLowerCase(c);
	}

	// a lower-case letter: a-z, the Latin-1 letters, а-я and ё
	private static boolean isLetter(char c) {
		return (c >= 'a' && c <= 'z') || (c >= 0xDF && c <= 0xFF && c != 0xF7)
				|| (c >= 0x430 && c <= 0x44F) || c == 0x451;
	}
}
