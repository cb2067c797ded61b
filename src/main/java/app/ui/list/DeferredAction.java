/*
 * Closes an option list a moment after a choice. On its own thread it calls lockInput on the
 * selector's screen and pauses 250 ms. It then queues the dismissal on the event thread, which
 * unlocks input and runs the selector's dismiss callback.
 */
package app.ui.list;

import app.controller.Tracer;

import javax.microedition.lcdui.Display;

import unnamed.Foliant;

final class DeferredAction implements Runnable {
    private OptionAction action;

    DeferredAction(OptionAction action) {
        this.action = action;
    }

    public final void run() {
        Tracer.enter();
        OptionSelector.getDisplay(action.owner).lockInput();

        try {
            Thread.sleep(250L);
        } catch (InterruptedException e) {
            // An interrupted pause still goes on to dismiss.
            ;
        }

        // The list is dismissed on the event thread, in turn with the input
        Display.getDisplay(Foliant.midlet).callSerially(new Runnable() {
            public void run() {
                dismiss();
            }
        });
    }

    private void dismiss() {
        OptionSelector.getDisplay(action.owner).unlockInput();

        try {
            OptionSelector.notifyDismissed(action.owner);
        } catch (Exception e) {
            ;
        }

        Tracer.leave();
    }
}
