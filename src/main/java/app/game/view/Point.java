/*
 * A saved place in a chapter of the menu screen's history: offsetY is the list's vertical offset,
 * index the selected row.
 */
package app.game.view;

final class Point {
    int offsetY;
    int index;

    Point(int offsetY, int index) {
        this.offsetY = offsetY;
        this.index = index;
    }
}
