/*
 * Plays back the menu screen's scroll steps (a fling or a snap back into bounds) from the last step
 * to the first, one step per animation delay, until the steps run out, a press stops the animation
 * or another chapter is shown; then lets the list snap into bounds, which may start a new loop.
 */
package app.game.view;

import app.ui.list.ItemList;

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
            BookScreen.scrollScreenBy(this.screen, steps[BookScreen.getAnimIndex(this.screen)]);
            BookScreen.setAnimIndex(this.screen, BookScreen.getAnimIndex(this.screen) - 1);
            try {
                Thread.sleep((long) delay);
            } catch (InterruptedException e) {
            }
        }
        BookScreen.stopAnimating(this.screen);
        // The thread is over before the snap, so a snap that needs to scroll starts a new one.
        BookScreen.finishScrollThread(this.screen);
        BookScreen.snapScreenToBounds(this.screen);
    }
}
