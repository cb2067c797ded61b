package app.game.view;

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
        GameCanvasView.releaseHold(this.owner, lastTouchTime);
    }
}
