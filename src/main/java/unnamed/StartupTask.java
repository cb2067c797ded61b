/*
 * Callback that does the application's startup: it loads strings, the library and UI images, then
 * installs a BookScreen with a menu, creates the backlight controller from the active theme and
 * finally marks the app started. Any exception along the way shows an error alert instead.
 */
package unnamed;

import app.controller.BacklightController;
import app.controller.LibraryManager;
import app.controller.ThemeManager;
import app.game.view.BookScreen;
import app.ui.list.Callback;
import a.b.d.actions.HomeMenu;
import a.b.d.actions.TouchBuilder;
import app.ui2.CommonUtils;
import app.ui2.UiImages;
import i18n.Strings;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;

final class StartupTask implements Callback {

    private Foliant app;

    StartupTask(Foliant app) {
        this.app = app;
    }

    public final void run() {
        try {
            Strings.load();
            LibraryManager.instance.reload();

            UiImages.loadImages();

            BookScreen bookScreen = new BookScreen();
            Foliant.mainCanvas.setScreen(bookScreen, true, 500);

            // The touch library menu is used only when the canvas takes pointer events and the
            // CommonUtils threshold check passes; otherwise the HomeMenu main menu is built.
            if (Foliant.mainCanvas.hasPointerEvents() && CommonUtils.isAboveThreshold()) {
                bookScreen.replaceChapterQuietly(new TouchBuilder().buildLibraryMenu(bookScreen, null));
            } else {
                bookScreen.replaceChapterQuietly(new HomeMenu().buildMainMenu(bookScreen));
            }

            Foliant.backlight = BacklightController.create(ThemeManager.instance.getActiveTheme().lightIntensity, ThemeManager.instance.getActiveTheme().lightDuration);

            // Kept last so started is set only when every step above succeeded; after a failure it
            // stays false and the next startApp rebuilds everything.
            Foliant.markStarted(this.app);
        } catch (Exception ex) {
            // a start that fails says why instead of leaving the splash screen up
            Display.getDisplay(this.app).setCurrent(new Alert(null, ex.toString(), null, AlertType.ERROR));
        }
    }
}
