/*
 * Returns the display to the shared main canvas when the Exit command it was built with fires; any
 * other command is ignored.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

final class ReturnToMainListener implements CommandListener {

    private final Command exitCommand;

    ReturnToMainListener(Command exitCommand) {
        this.exitCommand = exitCommand;
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command.equals(this.exitCommand)) {
            Display.getDisplay(Foliant.midlet).setCurrent(Foliant.mainCanvas);
        }
    }
}
