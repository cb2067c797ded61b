/*
 * Entry point of the MIDlet: startApp publishes the instance, canvas and settings in static fields
 * that other classes read, shows the canvas and hands a StartupTask to a ReaderScreen placed on
 * it. The task calls markStarted only after its whole startup succeeds, and from then on startApp
 * returns early. vibrate and showSelection are static helpers that rely on midlet and mainCanvas,
 * so they need startApp to have run first.
 */
package unnamed;

import app.controller.AppContext;
import app.controller.BacklightController;
import app.controller.DefaultSettings;
import app.controller.HapticController;
import app.controller.Settings;
import app.game.view.GameCanvasView;
import app.game.view.OrientationHandler;
import app.game.view.ReaderScreen;
import app.ui2.Platform;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

public class Foliant extends MIDlet {

    public static GameCanvasView mainCanvas;

    public static Foliant midlet;

    public static BacklightController backlight;

    public static OrientationHandler handler = new OrientationHandler();

    private boolean started = false;

    public static Settings settings;

    private static HapticController haptics;

    protected void destroyApp(boolean unconditional) {
    }

    protected void pauseApp() {
    }

    protected void startApp() {
        // Set before the started check, so the static reference is refreshed on every startApp
        // call, including a resume after pause.
        midlet = this;
        try {
            // started becomes true only through markStarted, so a resume after a successful
            // startup keeps the existing canvas and screens.
            if (started) return;
            mainCanvas = new GameCanvasView();
            settings = new DefaultSettings();
            Display.getDisplay(this).setCurrent(mainCanvas);
            StartupTask task = new StartupTask(this);
            {
                ReaderScreen readerScreen = new ReaderScreen(task);
                mainCanvas.setScreen(readerScreen, false, 250);
            }
        } catch (Exception ex) {

        }
    }

    // Touch feedback: tactile where supported, otherwise a short vibration if enabled.
    public static void vibrate() {
        // Devices without pointer events get no feedback at all.
        if (mainCanvas.hasPointerEvents()) {
            if (Platform.hasTactileFeedback()) {
                // Created lazily on first use and then reused for every later call.
                if (haptics == null) {
                    haptics = new HapticController();
                }

                haptics.feedback.directFeedback(1);
                return;
            }

            // These defaults apply if the profile lookup throws: failing on the first read leaves
            // enabled at 0, so nothing vibrates; failing on the second after enabled was read as 1
            // vibrates for 5.
            int enabled = 0;
            int duration = 5;
            try {
                enabled = AppContext.instance.getProfile().tactileEnabled;
                duration = (int) AppContext.instance.getProfile().tactileDuration;
            } catch (Exception ex) {
            }

            if (enabled == 1) {
                Display.getDisplay(midlet).vibrate(duration);
            }
        }
    }

    public static void showSelection(final String selection) {
        Command cmd = new Command("Exit", Command.EXIT, 1);
        // The maximum size is at least the text length, so a 1500-character selection gets a limit
        // of 1500 and still fits; constraint 0 allows any input.
        Displayable d = new TextBox("Selection", selection, Math.max(1000, selection.length()), 0);
        d.addCommand(cmd);
        d.setCommandListener(new ReturnToMainListener(cmd));
        Display.getDisplay(midlet).setCurrent(d);
    }

    static void markStarted(Foliant app) {
        app.started = true;
    }
}
