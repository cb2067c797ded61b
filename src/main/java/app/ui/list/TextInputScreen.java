/*
 * List item that edits a string through a full-screen TextBox. A tap builds the TextBox from the
 * title, current text, length limit and input type, remembers the current screen and shows the
 * box. Any command returns to that screen; only OK stores the typed text and starts the callback
 * on a new thread through CallbackRunner. handlePointer must therefore run before commandAction,
 * since it sets both textBox and previousDisplayable. A keyboard icon is drawn at the right, and
 * its width is taken from the text area in layoutContent.
 */
package app.ui.list;

import app.game.view.GameCanvasView;
import app.ui2.UiImages;
import i18n.Strings;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import unnamed.Foliant;

public final class TextInputScreen extends TextItemView implements CommandListener {

    private TextBox textBox;
    private Command okCommand;
    private Command cancelCommand;
    private int inputType;
    private int maxLength;
    private Callback callback;
    private String inputText;
    private GameCanvasView previousDisplayable;
    private Image keyboardIcon;

    public final void setCallback( Callback callback) {
        this.callback = callback;
    }

    public final String getInputText() {
        return this.inputText;
    }

    public final void setInputText(final String inputText) {
        this.inputText = inputText;
    }

    public final void setInputType(final int inputType) {
        this.inputType = inputType;
    }

    /**
     * Sets the limit to 200 characters, below the constructor's default of 255.
     */
    public final void setMaxLengthUnlimited() {
        this.maxLength = 200;
    }

    /**
     * Also runs when the width, icon or arrow changes through the superclass setters; the null
     * check covers calls made before the keyboard icon is loaded.
     */
    protected final void layoutContent() {
        super.layoutContent();
        if (this.keyboardIcon != null) {
            this.setTextWidth(this.getTextWidth() - this.keyboardIcon.getWidth());
        }
    }

    public TextInputScreen() {
        this.inputType = TextField.ANY;
        this.maxLength = 255;
        this.inputText = "";
        this.okCommand = new Command("OK", 4, 1);
        this.cancelCommand = new Command(Strings.get("cancel"), 3, 1);
        this.keyboardIcon = UiImages.getImage("keyboard");
        // Recomputes the text width now that the keyboard icon is known, so titles are truncated
        // short of the icon.
        this.layoutContent();
    }

    public final void paint(final Graphics g) {
        super.paint(g);
        // Places the icon 10 pixels from the right edge and 20 further left when an arrow is
        // shown, mirroring the 20 pixels layoutContent reserves for the arrow.
        int x = this.getWidth() - (this.keyboardIcon.getWidth() + 10);
        if (this.hasArrow()) {
            x -= 20;
        }
        final int y = (this.getHeight() - this.keyboardIcon.getHeight()) / 2;
        // Rows under 38 pixels skip the icon, the same threshold TextItemView uses for item icons.
        if (this.getTotalHeight() >= 38) {
            g.drawImage(this.keyboardIcon, x, this.getY() + y, 0);
        }
    }

    public final void handlePointer(final int px, final int py) {
        super.handlePointer(px, py);
        try {
            this.textBox = new TextBox(this.getTitleText(), this.inputText, this.maxLength, this.inputType);
        } catch (Exception e) {
        }
        this.textBox.addCommand(this.okCommand);
        this.textBox.addCommand(this.cancelCommand);
        this.textBox.setCommandListener(this);
        // The current screen is cast to GameCanvasView, so this item only works when opened from
        // that kind of screen.
        this.previousDisplayable = (GameCanvasView) Display.getDisplay(Foliant.midlet).getCurrent();
        Display.getDisplay(Foliant.midlet).setCurrent(this.textBox);
    }

    public final void commandAction(final Command command, final Displayable displayable) {
        // Restores the previous screen for both OK and cancel; flushGraphics makes it repaint at
        // once.
        Display.getDisplay(Foliant.midlet).setCurrent(this.previousDisplayable);
        this.previousDisplayable.flushGraphics();
        if (command == this.okCommand) {
            // Cancel leaves inputText unchanged.
            this.inputText = this.textBox.getString();
            if (this.callback != null) {
                new Thread(new CallbackRunner(this)).start();
            }
        }
    }
    /**
     * Package-level access used by CallbackRunner to reach the private callback.
     */
    static Callback getCallback(TextInputScreen screen){
        return screen.callback;
    }
}
