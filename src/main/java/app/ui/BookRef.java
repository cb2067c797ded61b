/*
 * Identifies a book by key, with a title and list position; equals compares keys only.
 */
package app.ui;

public final class BookRef {
	public String key;
	public String title;
	public int position;
	@Override
	public final boolean equals(Object o) {
		if (o != null && o instanceof BookRef) {
			BookRef ref = (BookRef) o;
			return ref.key.equals(key);
		} else {
			return false;
		}
	}
}
