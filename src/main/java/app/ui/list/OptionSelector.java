/*
 * A row that shows the chosen options as its subtitle and, when tapped, builds a list of check
 * boxes, one per option, and passes it to the screen's openChapter. Each box gets an OptionAction
 * that rewrites the shared selected vector and schedules the close; the static accessors give
 * those package helpers the selector's state. Values are matched with equals, through
 * Vector.contains.
 */
package app.ui.list;

import java.util.Vector;

import app.game.view.BookScreen;

public final class OptionSelector extends TextItemView {
    private BookScreen display;
    private boolean active;
    private Vector options = new Vector();
    private Vector selected = new Vector();
    private Callback dismissCallback;
    public Callback selectCallback;

    public final void setDismissCallback(Callback callback) {
        dismissCallback = callback;
    }

    public OptionSelector(BookScreen screen) {
        display = screen;
        setArrowShown(true);
    }

    public final void selectValue(Object value) {
        // Appends without clearing earlier values, so several values, or the same one twice, can
        // be stored; getFirstSelected returns the earliest.
        selected.addElement(value);
        updateLabel();
    }

    public final Object getFirstSelected() {
        return selected.size() > 0?selected.elementAt(0):null;
    }

    public final void addOption(String name, Object value) {
        options.addElement(new Option(name, value));
    }

    public final void deactivate() {
        active = false;
    }

    // Shows the names of all selected options, comma separated.
    private void updateLabel() {
        String label = "";

        for(int i = 0; i < options.size(); ++i) {
            // Names follow the order in which options were added, not the order of selection, and
            // selected values with no matching option are left out. With options Red, Green and
            // Blue, and Blue then Red selected, the label is "Red, Blue".
            if(selected.contains(((Option)options.elementAt(i)).value)) {
                label = label + (("".equals(label))?"":", ") + ((Option)options.elementAt(i)).name;
            }
        }

        setSubtitleText(label);
    }

    public final void handlePointer(int x, int y) {
        setSelected(false);
        super.handlePointer(x, y);
        // A fresh list is built on every tap, so its boxes show the current selection and any
        // options added since.
        final ItemList list = new ItemList(display);
        list.setTitle(getTitleText());
        list.setIcon(getIcon());

        if(selectCallback != null) {
            list.setActionListener(selectCallback);
        } else {
            list.setActionListener(new DismissAction(this));
        }

        for(int i = 0; i < options.size(); ++i) {
            final Option opt = (Option)options.elementAt(i);
            final CheckBoxItem box = new CheckBoxItem();
            box.setTitleText(opt.name);

            if(selected.contains(opt.value)) {
                box.setChecked(true);
            } else {
                box.setChecked(false);
            }

            box.setListener(new OptionAction(this, box, opt, list));
            list.addItem(box);
        }

        display.openChapter(list);
    }
    static void notifyDismissed(OptionSelector selector) {
        if(selector.dismissCallback != null) {
            selector.dismissCallback.run();
        }
    }

    static Vector getSelectedValues(OptionSelector selector) {
        return selector.selected;
    }
    static void refreshLabel(OptionSelector selector) {
        selector.updateLabel();
    }
    static BookScreen getDisplay(OptionSelector selector) {
        return selector.display;
    }
}
