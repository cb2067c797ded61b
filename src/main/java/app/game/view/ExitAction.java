/*
 * The "yes" of the exit dialog: stops the parse queue, waiting until the book it parses is saved,
 * waits for a record store write under way (Storage's lock) and ends the MIDlet.
 */
package app.game.view;

import app.controller.Storage;
import app.controller.TaskQueue;
import app.ui.list.Callback;

import unnamed.Foliant;

final class ExitAction implements Callback {

    public final void run() {
        TaskQueue.instance.stop();
        synchronized (Storage.class) {
            Foliant.midlet.notifyDestroyed();
        }
    }
}
