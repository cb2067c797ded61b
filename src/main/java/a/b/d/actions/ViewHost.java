/*
 * Offers a colour picker made of a fixed table of colour values with localized names plus a hex
 * entry row. buildColorMenu puts the hex input first, then one row per table entry. Each row's
 * ApplyIntAction and the input's PageLoadAction receive onSelected and onBack. selectedColor is a
 * plain holder used through its accessors, while buildColorMenu takes its starting colour as a
 * parameter.
 */
package a.b.d.actions;

import app.ui.list.Callback;
import app.ui.list.ItemList;
import app.ui.list.TextInputScreen;
import app.ui.list.TextItemView;
import app.game.view.BookScreen;
import i18n.Strings;
import java.util.Enumeration;
import java.util.Hashtable;
import javax.microedition.lcdui.TextField;

public final class ViewHost {
    private int selectedColor;
    /**
     * Keys are boxed int colour values; values are the localized names shown as row titles.
     */
    private Hashtable colorNames = new Hashtable();

    public final int getSelectedColor() {
        return this.selectedColor;
    }

    public final void setSelectedColor(int color) {
        this.selectedColor = color;
    }

    /**
     * Names are looked up once here, so every later menu from this host reuses these same strings.
     */
    public ViewHost() {
        this.colorNames.put(new Integer(724534), Strings.get("darkBlue"));
        this.colorNames.put(new Integer(4280953), Strings.get("blue"));
        this.colorNames.put(new Integer(10006989), Strings.get("lightBlue"));
        this.colorNames.put(new Integer(16708521), Strings.get("yellow"));
        this.colorNames.put(new Integer(4281625), Strings.get("darkGreen"));
        this.colorNames.put(new Integer(15578137), Strings.get("orange"));
        this.colorNames.put(new Integer(9229858), Strings.get("lime"));
        this.colorNames.put(new Integer(0), Strings.get("black"));
        this.colorNames.put(new Integer(16777215), Strings.get("white"));
        this.colorNames.put(new Integer(8947848), Strings.get("gray"));
        this.colorNames.put(new Integer(4473924), Strings.get("darkGray"));
        this.colorNames.put(new Integer(12303291), Strings.get("lightGray"));
        this.colorNames.put(new Integer(16296172), Strings.get("pink"));
        this.colorNames.put(new Integer(10289409), Strings.get("red"));
        this.colorNames.put(new Integer(4102956), Strings.get("green"));
    }

    public final ItemList buildColorMenu(Callback onSelected, Callback onBack, BookScreen screen, int color) {
        ItemList menu = new ItemList(screen);
        menu.setActionListener(onBack);
        menu.setTitle(Strings.get("selectColor"));
        TextInputScreen input = new TextInputScreen();
        input.setTitleText(Strings.get("selfDefined"));
        input.setIndicatorColor(color);
        input.setInputType(TextField.ANY);
        // The starting colour is shown as its indicator and as lowercase hex text with no padding
        // or prefix: 255 gives "ff" and -1 gives "ffffffff".
        input.setInputText(Integer.toHexString(color));
        input.setSubtitleText(Strings.get("defineColorWithHexNumber"));
        // PageLoadAction receives the input row itself along with both callbacks and the screen.
        input.setCallback(new PageLoadAction(this, input, onSelected, screen, onBack));
        menu.addItem(input);
        // Hashtable keys come out in no guaranteed order, so the row order can differ from the
        // order of the puts in the constructor.
        Enumeration enumeration = this.colorNames.keys();
        while (enumeration.hasMoreElements()) {
            Integer key = (Integer) enumeration.nextElement();
            String colorName = (String) this.colorNames.get(key);
            // Auto-unboxing turns the key into the int that both the indicator and ApplyIntAction
            // receive.
            int value = key;
            TextItemView item = new TextItemView();
            item.setTitleText(colorName);
            item.setIndicatorColor(value);
            item.setListener(new ApplyIntAction(this, value, onSelected, onBack));
            menu.addItem(item);
        }
        return menu;
    }
}
