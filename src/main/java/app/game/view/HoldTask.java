package app.game.view;

import javax.microedition.lcdui.Display;

import unnamed.Foliant;

final class HoldTask implements Runnable {
    private GameCanvasView owner;

    HoldTask(final GameCanvasView owner) {
        this.owner = owner;
    }

    public final void run() {
        GameCanvasView.setLastTouchTime(this.owner, System.currentTimeMillis());
        final long lastTouchTime = GameCanvasView.getLastTouchTime(this.owner);
        try {
            Thread.sleep(GameCanvasView.getHoldDelay(this.owner));
        }
        catch (InterruptedException ex) {}
        // On the event thread, behind the input queued before it: a release already queued ends the press as a tap
        Display.getDisplay(Foliant.midlet).callSerially(new Runnable() {
            public void run() {
                GameCanvasView.releaseHold(HoldTask.this.owner, lastTouchTime);
            }
        });
    }
}
