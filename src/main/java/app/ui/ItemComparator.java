/*
 * Compares the implementing object with another; FileEntry orders entries by it.
 */
package app.ui;

public interface ItemComparator {
	int compare(Object o);
}
