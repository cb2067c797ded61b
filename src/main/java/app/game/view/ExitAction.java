/*
 * The "yes" of the exit dialog: ends the MIDlet.
 */
package app.game.view;

import app.ui.list.Callback;

import unnamed.Foliant;

final class ExitAction implements Callback {

    public final void run() {
        Foliant.midlet.notifyDestroyed();
    }
}
