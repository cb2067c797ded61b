package app.ui.list;

import app.controller.Tracer;

final class CallbackRunner implements Runnable {

    private TextInputScreen owner;
    CallbackRunner(TextInputScreen owner){
        this.owner = owner;
    }

    public final void run() {
        Tracer.begin();
        try {
            TextInputScreen.getCallback(owner).execute();
        }
        catch (Exception ignored) {
        }
        Tracer.end();
    }
}
