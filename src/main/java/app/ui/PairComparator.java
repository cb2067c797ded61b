/*
 * Comparison contract that takes both objects to be ordered as arguments.
 */
package app.ui;

public interface PairComparator {
	int compare(Object o1, Object o2);
}
