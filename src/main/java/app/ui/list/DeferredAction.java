package app.ui.list;

import app.controller.Tracer;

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
            ;
        }

        // The list is dismissed on the event thread, in turn with the input
        javax.microedition.lcdui.Display.getDisplay(unnamed.Foliant.midlet).callSerially(new Runnable() {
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
