/*
 * A screen shown on the main canvas (GameCanvasView.setScreen): the menu screen, the start splash
 * and the reading view. The canvas hands it its pointer and key events and asks it to paint; a
 * Dialog draws over it and flushes through it.
 */
package app.game.view;

public interface ReaderView {

    void setCanvas(GameCanvasView canvas);

    void detachCanvas();

    GameCanvasView getCanvas();

    /** Lays the screen out anew for the canvas's size and orientation. */
    void refresh();

    void repaint();

    void paint();

    int getWidth();

    int getHeight();

    void flushRegion(int x, int y, int width, int height);

    /** Closes the dialog shown over the screen and repaints. */
    void onShow();

    void onPress(int x, int y);

    void onDrag(int x, int y);

    void onRelease(int x, int y);

    void onSelect(int x, int y);

    void onLongPress(int x, int y);

    void onKey(int keyCode);
}
