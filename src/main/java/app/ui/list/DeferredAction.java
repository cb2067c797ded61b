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

        OptionSelector.getDisplay(action.owner).unlockInput();

        try {
            OptionSelector.notifyDismissed(action.owner);
        } catch (Exception e) {
            ;
        }

        Tracer.leave();
    }
}
