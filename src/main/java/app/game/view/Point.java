/*
 * A saved place in a chapter of the menu screen's history: x is the list's vertical offset, y the
 * selected row.
 */
package app.game.view;

final class Point {
    int x;
    int y;

    Point(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
