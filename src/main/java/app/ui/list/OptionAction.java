/*
 * Listener for one check box in an option list, tied to the selector, the box, its option and the
 * list holding every box.
 */
package app.ui.list;

final class OptionAction implements Callback {
    final OptionSelector owner;
    private final CheckBoxItem item;
    private final Option option;
    private final ItemList list;

    OptionAction(OptionSelector owner, CheckBoxItem item, Option option, ItemList list) {
        this.owner = owner;
        this.item = item;
        this.option = option;
        this.list = list;
    }

   // Single choice: only the tapped option stays checked; a new choice closes the list after a short delay.
   public final void run() {
        // Tapping the option already chosen keeps it chosen and leaves the list open. With A
        // chosen, tapping B makes the selection [B], updates the label and starts the delayed
        // close.
        boolean deselectSelected = owner.getSelectedValues(owner).contains(option.value);
        owner.getSelectedValues(owner).removeAllElements();

        for(int i = 0; i < list.getItemCount(); ++i) {
            ((CheckBoxItem)list.getItem(i)).setChecked(false);
        }

        owner.getSelectedValues(owner).addElement(option.value);
        item.setChecked(true);
        if(deselectSelected) {
            return;
        }

        owner.refreshLabel(owner);
        (new Thread(new DeferredAction(this))).start();
    }
}
