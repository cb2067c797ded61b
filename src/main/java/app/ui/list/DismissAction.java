/*
 * Default list action that runs the owning selector's dismiss callback, if one is set.
 */
package app.ui.list;

final class DismissAction implements Callback {
    private OptionSelector owner;

    DismissAction(OptionSelector owner) {
        this.owner = owner;
    }

    public final void run() {
        OptionSelector.notifyDismissed(owner);
    }
}
