/*
 * Mutable holder of public descriptive fields; the constructor gives every instance its own Folder
 * in cursor.
 */
package app.ui;

public final class BookInfo {
	
	public String author;
	public String title;
	public int size;
	public Folder cursor;
	public int width, height;
	public int version;
	public String path;
	public boolean dirty;
	public double scale;

	public BookInfo() {
		this.cursor = new Folder();
	}

}
