/*
 * Mutable holder of a row, a column and a label, all public.
 */
package app.ui;

public final class Folder {
	
	public int row, column;
	public String label;

}
