/*
 * Mutable holder of public descriptive fields; the constructor gives every instance its own Folder
 * in author.
 */
package app.ui;

public final class BookInfo {
	
	public String url;
	public String title;
	public int size;
	public Folder author;
	public int downloads, comments;
	public int id;
	public String path;
	public boolean hasDescription;
	public double rate;

	public BookInfo() {
		this.author = new Folder();
	}

}
