/*
 * Decodes base64 text, such as the pictures an FB2 file carries in its binary elements. Line
 * breaks and other characters outside the base64 alphabet are skipped (the JDK's MIME decoder).
 */
package app.ui2;

import java.util.Base64;

public final class Base64Decoder {

	public static byte[] decode(String text) {
		return Base64.getMimeDecoder().decode(text);
	}
}
