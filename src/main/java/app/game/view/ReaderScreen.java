/*
 * The splash the MIDlet shows first: a plain white screen (the images are not loaded yet) while
 * the start task runs. The first paint starts the task on a thread of its own through the canvas's
 * runWithLoading, so the spinner turns after half a second until the task sets the next screen.
 * Input is ignored.
 */
package app.game.view;

import app.ui.list.Callback;
import app.ui.list.ValueSource;

public final class ReaderScreen implements ReaderView, ValueSource, Runnable {
    private Callback task;
    private GameCanvasView canvas;
    private boolean started = false;

    public ReaderScreen(Callback task) {
        this.task = task;
    }

    // Runs on the thread paint starts: shows the spinner while the task runs.
    public final void run() {
        GameCanvasView owner = this.canvas;
        if (owner != null) {
            owner.runWithLoading(this);
        }
    }

    // Runs on the canvas's task thread.
    public final Object getValue() {
        this.task.run();
        return null;
    }

    public final void setCanvas(GameCanvasView canvas) {
        this.canvas = canvas;
    }

    public final void detachCanvas() {
        this.canvas = null;
    }

    public final GameCanvasView getCanvas() {
        return this.canvas;
    }

    public final void refresh() {
        this.drawBackground();
    }

    public final void repaint() {
        this.drawBackground();
    }

    // setScreen calls this after it has cleared the loading flag (repaint comes before), so the
    // task is started here, once.
    public final void paint() {
        this.drawBackground();
        if (this.canvas != null && !this.started) {
            this.started = true;
            (new Thread(this)).start();
        }
    }

    private void drawBackground() {
        GameCanvasView owner = this.canvas;
        if (owner != null) {
            owner.setColor(16777215);
            owner.fillRotatedRect(0, 0, owner.getLogicalHeight(), owner.getLogicalWidth());
            owner.flushGraphics();
        }
    }

    public final int getWidth() {
        return this.canvas.getLogicalHeight();
    }

    public final int getHeight() {
        return this.canvas.getLogicalWidth();
    }

    public final void flushRegion(int x, int y, int width, int height) {
        this.canvas.flushGraphics(x, y, width, height);
    }

    public final void onShow() {
        this.drawBackground();
    }

    public final void onPress(int x, int y) {
    }

    public final void onDrag(int x, int y) {
    }

    public final void onRelease(int x, int y) {
    }

    public final void onSelect(int x, int y) {
    }

    public final void onLongPress(int x, int y) {
    }

    public final void onKey(int keyCode) {
    }
}
