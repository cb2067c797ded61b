/*
 * Runs a TextInputScreen's callback on its own thread between Tracer enter and leave calls,
 * discarding any exception the callback throws.
 */
package app.ui.list;

import app.controller.Tracer;

final class CallbackRunner implements Runnable {

    private TextInputScreen owner;
    CallbackRunner(TextInputScreen owner){
        this.owner = owner;
    }

    public final void run() {
        Tracer.enter();
        try {
            TextInputScreen.getCallback(owner).run();
        }
        catch (Exception ignored) {
        }
        Tracer.leave();
    }
}
