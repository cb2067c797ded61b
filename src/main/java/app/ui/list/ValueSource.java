/*
 * A type that supplies an object through a single getValue call.
 */
package app.ui.list;

public interface ValueSource {
    Object getValue();
}
