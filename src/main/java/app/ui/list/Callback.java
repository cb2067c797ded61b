/*
 * Single-method action that TextInputScreen starts after the user confirms input.
 */
package app.ui.list;

public interface Callback {
    void run();
}
