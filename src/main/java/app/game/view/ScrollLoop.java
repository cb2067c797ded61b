/*
 * Plays back the menu screen's scroll steps (a fling or a snap back into bounds) from the last step
 * to the first, one step per animation delay, until the steps run out, a press stops the animation
 * or another chapter is shown; then lets the list snap into bounds, which may start a new loop.
 * The steps and the snap run on the event thread, as input does: a scroll step holds the screen's
 * lock while it flushes, and a flush from another thread waits for the event thread, which may be
 * waiting for that lock.
 */
package app.game.view;

import app.ui.list.ItemList;

import javax.microedition.lcdui.Display;

import unnamed.Foliant;

final class ScrollLoop implements Runnable {
    private BookScreen screen;

    ScrollLoop(BookScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        ItemList chapter = BookScreen.getChapter(this.screen);
        int delay = BookScreen.getScrollDelay();
        while (BookScreen.isAnimating(this.screen) && BookScreen.getAnimIndex(this.screen) >= 0
                && BookScreen.getChapter(this.screen) == chapter) {
            int[] steps = BookScreen.getAnimSteps(this.screen);
            if (BookScreen.getAnimIndex(this.screen) >= steps.length) {
                BookScreen.setAnimIndex(this.screen, steps.length - 1);
            }
            this.post(chapter, steps[BookScreen.getAnimIndex(this.screen)], false);
            BookScreen.setAnimIndex(this.screen, BookScreen.getAnimIndex(this.screen) - 1);
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
            }
        }
        BookScreen.stopAnimating(this.screen);
        // The thread is over before the snap, so a snap that needs to scroll starts a new one.
        BookScreen.finishScrollThread(this.screen);
        this.post(chapter, 0, true);
    }

    private void post(final ItemList chapter, final int delta, final boolean snap) {
        final BookScreen screen = this.screen;
        Display.getDisplay(Foliant.midlet).callSerially(new Runnable() {
            // Like the canvas's input handlers, it keeps a failure off the event thread.
            public void run() {
                try {
                    if (BookScreen.getChapter(screen) != chapter) {
                        return;
                    }
                    if (snap) {
                        BookScreen.snapScreenToBounds(screen);
                    } else {
                        BookScreen.scrollScreenBy(screen, delta);
                    }
                } catch (Exception e) {
                }
            }
        });
    }
}
