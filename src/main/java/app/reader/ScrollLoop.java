/*
 * Runs a BookView scroll animation on its own thread. While the view is busy, it applies the
 * scroll steps from the current index down to 0, flushing the view area after each one, then
 * clears the busy and animating flags.
 */
package app.reader;

import app.controller.AppContext;
import app.controller.Tracer;

final class ScrollLoop implements Runnable {
    private BookView canvas;

    ScrollLoop(BookView v) {
        canvas = v;
    }

    public final void run() {
        Tracer.enter();
        // Used as the pause when reading the profile throws.
        int delay = 1;
        try {
            delay = AppContext.instance.getProfile().animationDelay;
        } catch (Exception e) {
        }
        while (BookView.isBusy(canvas)) {

            // An out-of-range index is clamped to the last step, e.g. 5 with three steps becomes
            // 2.
            if (BookView.getStepIndex(canvas) >= BookView.getScrollSteps(canvas).length) {
                BookView.setStepIndex(canvas, BookView.getScrollSteps(canvas).length - 1);
            }

            try {
                BookView.shiftPagesBy(canvas, BookView.getScrollSteps(canvas)[BookView.getStepIndex(canvas)]);
                canvas.screen.flushGraphics(canvas.getX(), canvas.getY(),
                        canvas.getWidth(), canvas.getHeight());
                BookView.setStepIndex(canvas, BookView.getStepIndex(canvas) - 1);
                BookView.snapPageStatic(canvas);
            } catch (Exception ex) {
            }
            if (BookView.getStepIndex(canvas) < 0) {
                BookView.clearBusy(canvas);
            }
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
            }
        }
        BookView.clearAnimating(canvas);
        Tracer.leave();
    }
}
