/*
 * Sorts a Vector in place in ascending order: quickSort partitions ranges of 16 or more elements
 * around a median-of-three pivot and leaves shorter runs alone, and one insertionSort pass over
 * the whole vector then finishes the order. Comparisons use the PairComparator given to sortWith,
 * or else each element's own ItemComparator.compare, so the comparator field is shared state that
 * sort resets; only sort is synchronized.
 */
package app.ui2;

import app.ui.ItemComparator;
import app.ui.PairComparator;

import java.util.Vector;

public final class Index {

    private PairComparator comparator;

    /**
     * Constructor
     *
     */
    public Index() {
        comparator = null;
    }

    public final synchronized void sort(Vector vector) {
        comparator = null;
        // An empty vector gives the range 0 to -1, which both passes skip.
        quickSort(vector, 0, vector.size() - 1);
        insertionSort(vector);
    }

    public final void sortWith(Vector vector, PairComparator comparator) {
    	this.comparator = comparator;
        quickSort(vector, 0, vector.size() - 1);
        insertionSort(vector);
    }

    private static void swap(Vector vector, int i, int j) {
        Object temp = vector.elementAt(i);
        vector.setElementAt(vector.elementAt(j), i);
        vector.setElementAt(temp, j);
    }

    private int compare(Object item1, Object item2) {
        if (comparator != null) {
            return comparator.compare(item1, item2);
        } else {
            // Without a comparator every element must be an ItemComparator, or the cast throws
            // ClassCastException.
            return ((ItemComparator)item1).compare(item2);
        }
    }

    // Coarse partitioning of ranges of 16 or more; insertionSort finishes the order.
    private void quickSort(Vector vector, int i, int j) {
        while (j - i >= 16) {
            int mid = (i + j) / 2;
            int left;
            int right;
            // Median of three: the ends are ordered into left and right, then mid replaces left if
            // it lies between them, or right does if mid lies beyond; with 5, 9, 1 at i, mid and j
            // the pivot is 5.
            if (compare(vector.elementAt(i), vector.elementAt(j)) < 0) {
                left = i;
                right = j;
            } else {
                left = j;
                right = i;
            }
            if (compare(vector.elementAt(left), vector.elementAt(mid)) < 0) {
                if (compare(vector.elementAt(mid), vector.elementAt(right)) < 0)
                    left = mid;
                else
                    left = right;
            }
            swap(vector, i, left);
            left = i + 1;
            right = j - 1;
            while (true) {
                if (compare(vector.elementAt(i), vector.elementAt(left)) >= 0) {
                    for (; compare(vector.elementAt(i), vector.elementAt(right)) > 0; right--);
                    if (left < right) {
                        swap(vector, left, right);
                        left++;
                        right--;
                        continue;
                    }
                    swap(vector, i, right);
                    // Recursing into the shorter part and looping on the longer keeps the nesting
                    // shallow.
                    if (right - i < j - left) {
                        quickSort(vector, i, right - 1);
                        i = left;
                        break;
                    }
                    quickSort(vector, left, j);
                    j = right - 1;
                    break;
                }
                left++;
            }
        }
    }

    private void insertionSort(Vector vector) {
        for (int i = 1; i < vector.size(); i++) {
            Object obj = vector.elementAt(i);
            int j = i;
            // Strict greater-than means equal elements are never moved past each other.
            while (j > 0 && compare(vector.elementAt(j - 1), obj) > 0) {
                vector.setElementAt(vector.elementAt(j - 1), j);
                j--;
            }
            vector.setElementAt(obj, j);
        }
    }
}
