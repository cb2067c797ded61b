/*
 * Contract for turning a vector of items into a filtered vector.
 */
package app.ui;

import java.util.Vector;

public interface Filter {
	Vector filter(Vector vector);
}
