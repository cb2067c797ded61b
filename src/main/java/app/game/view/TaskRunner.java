/*
 * Runs a ValueSource on its own thread for GameCanvasView.runWithLoading, stores its value as the
 * canvas result and clears the loading flag; the finally block clears the flag even when getValue
 * throws.
 */
package app.game.view;

import app.ui.list.ValueSource;

final class TaskRunner implements Runnable {
    private GameCanvasView owner;
    private final ValueSource task;

    TaskRunner(final GameCanvasView owner, final ValueSource task) {
        this.owner = owner;
        this.task = task;
    }

    public final void run() {
        try {
            GameCanvasView.setResult(this.owner, this.task.getValue());
            GameCanvasView.clearLoading(this.owner);
        }
        catch (Exception ex) {}
        finally {
            GameCanvasView.clearLoading(this.owner);
        }
    }
}
