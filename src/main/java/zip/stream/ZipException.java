/*
 * A checked exception that carries no message or cause.
 */
package zip.stream;

public final class ZipException extends Exception {
	public ZipException() {
	}
}
