/*
 * Draws a full-screen canvas that can be turned by an orientation setting, and passes touch and
 * key input to the current ReaderView. Logical coordinates from the screen go through rotateX and
 * rotateY before each Graphics call. Physical pointer positions go back through unrotateX and
 * unrotateY before they reach the screen. A press starts a HoldTask timer thread whose callback,
 * releaseHold, uses flags shared with the pointer handlers to decide between tap, drag and long
 * press. runWithLoading runs a ValueSource on a TaskRunner thread and animates a spinner until
 * TaskRunner clears the loading flag.
 */
package app.game.view;

import app.controller.AppContext;
import app.ui.list.ValueSource;
import app.ui2.Screen;
import parser.TextImage;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import unnamed.Foliant;

public final class GameCanvasView extends GameCanvas {
    /**
     * Receives every input event and every paint request. setOrientation and setScreen dereference
     * it without a null check, so a screen must be set before setOrientation is called.
     */
    private ReaderView screen;
    /**
     * Screen that was current when the last press began; pointerReleased compares it with screen
     * to tell whether the gesture switched screens.
     */
    private ReaderView lastScreen;
    private int pressX;
    private int pressY;
    /**
     * Set once movement leaves the drag threshold, or by releaseHold when hold is disabled; from
     * then on every move goes to onDrag without the threshold test.
     */
    private boolean dragged = false;
    /**
     * True once a long press has fired; later moves of the same press are ignored.
     */
    private boolean holdFired = false;
    /**
     * True from the press until a drag, a release, or the hold callback when hold is enabled;
     * releaseHold fires onLongPress only while it is still set.
     */
    private boolean pressActive = false;
    /**
     * Cleared by a drag, a long press or setScreen; if it is still set at release, the press
     * counts as a tap and onSelect receives the press point.
     */
    private boolean tapPending = false;
    /**
     * Stamp written by the newest HoldTask; releaseHold compares its own stamp with it to skip the
     * timers of earlier presses.
     */
    private long lastTouchTime = 0L;
    /**
     * Milliseconds that HoldTask sleeps before its callback; setScreen replaces it.
     */
    private int holdDelay = 250;
    /**
     * Pixels a pointer may move on each axis from the press point before it counts as a drag; e.g.
     * a move from (100, 100) to (125, 131) exceeds it on y only, which is enough.
     */
    private int dragThreshold = 30;
    private boolean holdEnabled;
    /**
     * Index 0 holds the latest pointer position in logical coordinates, and index 1 holds the one
     * before it.
     */
    private int[] pointerXs = new int[2];
    private int[] pointerYs = new int[2];
    public static int SOFT_LEFT_KEY = -6;
    public static int SOFT_RIGHT_KEY = -7;
    /**
     * Last size seen by sizeChanged, so repeated calls with the same size do not refresh the
     * screen.
     */
    private int lastWidth = 0;
    private int lastHeight = 0;
    /**
     * Cached once in the constructor and returned by the overridden getGraphics, so color, font
     * and clip set by one call carry over to the next draw.
     */
    private Graphics graphics;
    /**
     * Clip stored by saveClip for restoreClip.
     */
    private int clipX;
    private int clipY;
    private int clipWidth;
    private int clipHeight;
    /**
     * Square spinner frames cut from the la.png strip in the constructor.
     */
    private Image[] frames;
    private int frameIndex = 0;
    /**
     * Kept true by runWithLoading while its task runs; TaskRunner or setScreen clears it, which
     * ends the wait loop.
     */
    private boolean loading = false;
    /**
     * Value that runWithLoading returns. TaskRunner writes it, and nothing clears it between runs,
     * so a task that throws leaves the previous value in place.
     */
    private Object result;
    /**
     * Passed straight to drawRegion as the transform, so 5, 3 and 6 act as the MIDP Sprite
     * rotations of 90, 180 and 270 degrees; 0 draws unrotated.
     */
    private int orientation = 0;

    /**
     * Refreshes the screen so it lays out again for the new logical size.
     */
    public final void setOrientation(int orientation) {
        this.orientation = orientation;
        this.screen.refresh();
    }

    /**
     * Latest pointer x; getPointerY takes an index, so it can also return the previous y.
     */
    public final int getPointerX() {
        return pointerXs[0];
    }

    public final int getPointerY(int index) {
        return pointerYs[index];
    }

    public final int getOrientation() {
        return this.orientation;
    }

    /**
     * Returns the physical width for orientation 0 or 3 and the physical height for any other
     * value; getLogicalWidth mirrors this, and rotateX and rotateY build on both.
     */
    public final int getLogicalHeight() {
        if (this.orientation != 0 && this.orientation != 3) {
            return super.getHeight();
        }
        return super.getWidth();
    }

    public final int getLogicalWidth() {
        if (this.orientation != 0 && this.orientation != 3) {
            return super.getWidth();
        }
        return super.getHeight();
    }

    /**
     * Swaps in a new screen and clears the gesture flags, so a press that began on the old screen
     * cannot end as a tap or hold on the new one. The whole canvas is filled with color 0 before
     * the new screen paints, and the full buffer is flushed at the end.
     */
    public final void setScreen(ReaderView screen, boolean holdEnabled, int holdDelay) {
        if (this.screen != null) {
            this.screen.detachCanvas();
        }
        this.screen = screen;
        this.holdEnabled = holdEnabled;
        this.holdDelay = holdDelay;
        this.dragged = false;
        this.holdFired = false;
        this.pressActive = false;
        this.tapPending = false;
        this.setColor(0);
        this.fillRotatedRect(0, 0, this.getWidth(), this.getHeight());
        this.screen.setCanvas(this);
        this.screen.repaint();
        // Clearing this flag also ends the wait loop of any running runWithLoading, which then
        // returns without waiting for its task.
        this.loading = false;
        this.screen.paint();
        super.flushGraphics();
    }

    public GameCanvasView() {
        // Passing false keeps key events flowing to keyPressed and keyRepeated instead of
        // suppressing them.
        super(false);
        this.setFullScreenMode(true);
        this.graphics = super.getGraphics();
        // Publishes the logical size to Screen through its static fields.
        Screen.height = this.getLogicalHeight();
        Screen.width = this.getLogicalWidth();
        // lastWidth and lastHeight start from the logical sizes in swapped order; sizeChanged
        // compares them with the values it receives.
        this.lastWidth = this.getLogicalHeight();
        this.lastHeight = this.getLogicalWidth();
        try {
            // The strip image holds square animation frames side by side
            Image image;
            // Frame count is the strip width divided by its height; e.g. a 320x32 strip gives 10
            // frames, and any leftover part narrower than one frame is dropped.
            int frameCount = (image = Image.createImage(Foliant.midlet.getClass().getResourceAsStream("la.png"))).getWidth() / image.getHeight();
            this.frames = new Image[frameCount];
            for (int i = 0; i < frameCount; ++i) {
                int height = image.getHeight();
                this.frames[i] = Image.createImage(height, height);
                // Copies the square that starts at x = height * i into its own mutable image.
                this.frames[i].getGraphics().drawRegion(image, height * i, 0, height, height, 0, 0, 0, 0);
            }
        }
        catch (IOException ex) {
            // Rethrows the IOException unchecked, so a missing or unreadable resource fails
            // construction.
            throw sneakyThrow(ex);
        }
    }

    /**
     * Starts a gesture: it resets the flags, reports the press to the screen, and starts a
     * HoldTask thread whose callback decides later whether the press becomes a long press. Any
     * exception is swallowed and the event is dropped.
     */
    protected final void pointerPressed(int screenX, int screenY) {
        try {
            final int x = this.unrotateX(screenX, screenY);
            final int y = this.unrotateY(screenX, screenY);
            // Remembered so pointerReleased can tell whether onPress or a later event switched
            // screens.
            this.lastScreen = this.screen;
            this.holdFired = false;
            this.dragged = false;
            this.pressActive = true;
            this.tapPending = true;
            this.pressX = x;
            this.pressY = y;
            if (Foliant.backlight != null) {
                Foliant.backlight.reset();
            }
            this.screen.onPress(x, y);
            // One thread is started per press; older timers keep running, but releaseHold ignores
            // them through lastTouchTime.
            new Thread(new HoldTask(this)).start();
            // Shifts the previous position to index 1 before storing this one.
            this.pointerXs[1] = this.pointerXs[0];
            this.pointerYs[1] = this.pointerYs[0];
            this.pointerXs[0] = x;
            this.pointerYs[0] = y;
            return;
        } catch (Exception ex) {
            return;
        }
    }

    /**
     * Moves within dragThreshold on both axes are ignored until a drag has started; after a long
     * press, all moves of that press are ignored.
     */
    protected final void pointerDragged(int screenX, int screenY) {
        try {
            final int x = this.unrotateX(screenX, screenY);
            final int y = this.unrotateY(screenX, screenY);
            if (Math.abs(this.pressX - x) <= this.dragThreshold && Math.abs(this.pressY - y) <= this.dragThreshold && !this.dragged) {
                return;
            }
            if (this.holdFired) {
                return;
            }
            // From here the gesture is a drag and can no longer become a tap or a long press.
            this.pressActive = false;
            this.tapPending = false;
            this.dragged = true;
            this.screen.onDrag(x, y);
            this.pointerXs[1] = this.pointerXs[0];
            this.pointerYs[1] = this.pointerYs[0];
            this.pointerXs[0] = x;
            this.pointerYs[0] = y;
            return;
        } catch (Exception ex) {
            return;
        }
    }

    /**
     * Ends a gesture: a press still marked as a tap selects at its press point, not at the release
     * point.
     */
    protected final void pointerReleased(int screenX, int screenY) {
        try {
            this.pressActive = false;
            this.dragged = false;
            final int x = this.unrotateX(screenX, screenY);
            final int y = this.unrotateY(screenX, screenY);
            if (this.tapPending) {
                this.screen.onSelect(this.pressX, this.pressY);
            }
            // If the tap or an earlier event changed the screen, the new screen gets no onRelease
            // and the buffer is flushed to show it.
            if (!this.lastScreen.equals(this.screen)) {
                super.flushGraphics();
                return;
            }
            this.screen.onRelease(x, y);
            this.pointerXs[1] = this.pointerXs[0];
            this.pointerYs[1] = this.pointerYs[0];
            this.pointerXs[0] = x;
            this.pointerYs[0] = y;
            return;
        } catch (Exception ex) {
            return;
        }
    }

    /**
     * Blocks the calling thread until the loading flag drops, polling every 50 ms, then returns
     * the value TaskRunner stored. Tasks that finish within about half a second show nothing;
     * longer ones show the spinner advancing one frame per poll.
     */
    public final Object runWithLoading(ValueSource task) {
        try {
            this.loading = true;
            new Thread(new TaskRunner(this, task)).start();
            final long currentTimeMillis = System.currentTimeMillis();
            while (this.loading) {
                Thread.sleep(50L);
                // The spinner only appears once the task has run for more than half a second
                if (System.currentTimeMillis() - currentTimeMillis <= 500L || !this.loading) {
                    continue;
                }
                ++this.frameIndex;
                // Wraps to the first frame after the last one.
                if (this.frameIndex >= this.frames.length) {
                    this.frameIndex = 0;
                }
                this.drawLoadingSpinner();
                // Flushes only the spinner box: the frame size plus 20 for the padding, plus 1
                // because drawRoundRect covers one pixel past its width and height; flushGraphics
                // rotates this area like the drawing calls do.
                this.flushGraphics((this.getWidth() - this.frames[this.frameIndex].getWidth()) / 2 - 10, (this.getHeight() - this.frames[this.frameIndex].getHeight()) / 2 - 10, this.frames[this.frameIndex].getWidth() + 21, this.frames[this.frameIndex].getHeight() + 21);
            }
            return this.result;
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Draws a box centered on the canvas, 10 px larger than the frame on each side, with the frame
     * inside it. E.g. on a 240-wide canvas with 32 px frames, x = (240 - 32) / 2 - 10 = 94 and the
     * box is 52 px wide. Each orientation branch shifts the corner and swaps the sizes the same
     * way fillRotatedRect does.
     */
    private synchronized void drawLoadingSpinner() {
        final int x = (this.getWidth() - this.frames[this.frameIndex].getWidth()) / 2 - 10;
        final int y = (this.getHeight() - this.frames[this.frameIndex].getHeight()) / 2 - 10;
        this.setColor(16777215);
        if (this.orientation == 5) {
            this.getGraphics().fillRoundRect(this.rotateX(x, y) - (this.frames[this.frameIndex].getHeight() + 20), this.rotateY(x, y), this.frames[this.frameIndex].getHeight() + 20, this.frames[this.frameIndex].getWidth() + 20, 9, 9);
        }
        else if (this.orientation == 3) {
            this.getGraphics().fillRoundRect(this.rotateX(x, y) - (this.frames[this.frameIndex].getWidth() + 20), this.rotateY(x, y) - (this.frames[this.frameIndex].getHeight() + 20), this.frames[this.frameIndex].getWidth() + 20, this.frames[this.frameIndex].getHeight() + 20, 9, 9);
        }
        else if (this.orientation == 6) {
            this.getGraphics().fillRoundRect(this.rotateX(x, y), this.rotateY(x, y) - (this.frames[this.frameIndex].getWidth() + 20), this.frames[this.frameIndex].getHeight() + 20, this.frames[this.frameIndex].getWidth() + 20, 9, 9);
        }
        else {
            this.getGraphics().fillRoundRect(x, y, this.frames[this.frameIndex].getWidth() + 20, this.frames[this.frameIndex].getHeight() + 20, 9, 9);
        }
        // The box is filled first and then outlined in a second color.
        this.setColor(5592405);
        if (this.orientation == 5) {
            this.getGraphics().drawRoundRect(this.rotateX(x, y) - (this.frames[this.frameIndex].getHeight() + 20), this.rotateY(x, y), this.frames[this.frameIndex].getHeight() + 20, this.frames[this.frameIndex].getWidth() + 20, 9, 9);
        }
        else if (this.orientation == 3) {
            this.getGraphics().drawRoundRect(this.rotateX(x, y) - (this.frames[this.frameIndex].getWidth() + 20), this.rotateY(x, y) - (this.frames[this.frameIndex].getHeight() + 20), this.frames[this.frameIndex].getWidth() + 20, this.frames[this.frameIndex].getHeight() + 20, 9, 9);
        }
        else if (this.orientation == 6) {
            this.getGraphics().drawRoundRect(this.rotateX(x, y), this.rotateY(x, y) - (this.frames[this.frameIndex].getWidth() + 20), this.frames[this.frameIndex].getHeight() + 20, this.frames[this.frameIndex].getWidth() + 20, 9, 9);
        }
        else {
            this.getGraphics().drawRoundRect(x, y, this.frames[this.frameIndex].getWidth() + 20, this.frames[this.frameIndex].getHeight() + 20, 9, 9);
        }
        // The frame sits 10 px inside the corner of the box.
        this.drawRotatedImage(this.frames[this.frameIndex], x + 10, y + 10);
    }

    /**
     * Refreshes only when the size really changed and a screen is set; refresh errors are
     * swallowed.
     */
    protected final void sizeChanged(final int width, final int height) {
        if (this.lastWidth == width && this.lastHeight == height || this.screen == null) {
            return;
        }
        this.lastWidth = width;
        this.lastHeight = height;
        try {
            this.screen.refresh();
        }
        catch (Exception ex) {}
    }

    public final Graphics getGraphics() {
        return this.graphics;
    }

    /**
     * super.keyPressed runs first; then the key goes to the screen as a game action or raw code,
     * turned to match the orientation.
     */
    protected final void keyPressed(final int keyCode) {
        try {
            super.keyPressed(keyCode);
            if (Foliant.backlight != null) {
                Foliant.backlight.reset();
            }
            this.screen.onKey(this.mapKey(keyCode));
        }
        catch (Exception ex) {}
    }

    // Turns direction keys to follow the screen orientation when that setting is on
    private int remapKey(final int keyCode) {
        // Defaults to remapping when the profile cannot be read; any value other than 1 turns
        // remapping off.
        int keyRemap = 1;
        try {
            keyRemap = AppContext.instance.getProfile().joystickSync;
        }
        catch (Exception ex) {}
        if (keyRemap != 1) {
            return keyCode;
        }
        // Codes 1, 2, 5 and 6 are the Canvas game actions UP, LEFT, RIGHT and DOWN. Each
        // orientation applies a fixed rotation; e.g. with orientation 5, UP becomes LEFT, LEFT
        // becomes DOWN, DOWN becomes RIGHT and RIGHT becomes UP. All other codes pass through
        // unchanged.
        switch (keyCode) {
            case 1: {
                switch (this.orientation) {
                    case 5: {
                        return 2;
                    }
                    case 3: {
                        return 6;
                    }
                    case 6: {
                        return 5;
                    }
                    default: {
                        return keyCode;
                    }
                }
            }
            case 2: {
                switch (this.orientation) {
                    case 5: {
                        return 6;
                    }
                    case 3: {
                        return 5;
                    }
                    case 6: {
                        return 1;
                    }
                    default: {
                        return keyCode;
                    }
                }
            }
            case 5: {
                switch (this.orientation) {
                    case 5: {
                        return 1;
                    }
                    case 3: {
                        return 2;
                    }
                    case 6: {
                        return 6;
                    }
                    default: {
                        return keyCode;
                    }
                }
            }
            case 6: {
                switch (this.orientation) {
                    case 3: {
                        return 1;
                    }
                    case 5: {
                        return 5;
                    }
                    case 6: {
                        return 2;
                    }
                    default: {
                        return keyCode;
                    }
                }
            }
            default: {
                return keyCode;
            }
        }
    }

    /**
     * Uses the game action when the device maps the key to one, so direction and fire keys arrive
     * as the same codes on every device; unmapped keys keep their raw code.
     */
    private int mapKey(final int keyCode) {
        final int gameAction;
        int key;
        if ((gameAction = this.getGameAction(keyCode)) != 0) {
            key = gameAction;
        }
        else {
            key = keyCode;
        }
        return this.remapKey(key);
    }

    /**
     * A held key repeats as another press, with the same backlight reset and mapping.
     */
    protected final void keyRepeated(final int keyCode) {
        try {
            if (Foliant.backlight != null) {
                Foliant.backlight.reset();
            }
            super.keyPressed(keyCode);
            this.screen.onKey(this.mapKey(keyCode));
        }
        catch (Exception ex) {}
    }

    public final boolean hasPointerEvents() {
        return super.hasPointerEvents();
    }

    public final void setColor(final int color) {
        this.getGraphics().setColor(color);
    }

    public final void setFont(final Font font) {
        this.getGraphics().setFont(font);
    }

    // Maps a logical x coordinate to the physical screen for the current orientation
    private int rotateX(final int x, final int y) {
        // With logical width 240, orientation 5 sends logical (10, 20) to physical (220, 10), and
        // unrotateX and unrotateY send it back to (10, 20).
        if (this.orientation == 5) {
            return this.getLogicalWidth() - y;
        }
        // Orientation 3 mirrors both axes: with logical height 320 and width 240, (10, 20) goes to
        // (310, 220).
        if (this.orientation == 3) {
            return this.getLogicalHeight() - x;
        }
        if (this.orientation == 6) {
            return y;
        }
        return x;
    }

    // Maps a logical y coordinate to the physical screen for the current orientation
    private int rotateY(final int x, final int y) {
        if (this.orientation == 5) {
            return x;
        }
        if (this.orientation == 3) {
            return this.getLogicalWidth() - y;
        }
        if (this.orientation == 6) {
            return this.getLogicalHeight() - x;
        }
        return y;
    }

    // Maps a physical pointer x coordinate back to logical coordinates
    private int unrotateX(final int x, final int y) {
        // Each branch inverts the matching branch of rotateX and rotateY; e.g. orientation 6 maps
        // logical (x, y) to (y, H - x), and this returns H - (H - x) = x.
        if (this.orientation == 5) {
            return y;
        }
        if (this.orientation == 3) {
            return this.getLogicalHeight() - x;
        }
        if (this.orientation == 6) {
            return this.getLogicalHeight() - y;
        }
        return x;
    }

    // Maps a physical pointer y coordinate back to logical coordinates
    private int unrotateY(final int x, final int y) {
        if (this.orientation == 5) {
            return this.getLogicalWidth() - x;
        }
        if (this.orientation == 3) {
            return this.getLogicalWidth() - y;
        }
        if (this.orientation == 6) {
            return x;
        }
        return y;
    }

    /**
     * rotateX and rotateY map the top-left corner, which after rotation lands on another corner of
     * the rectangle. Each branch therefore shifts back by the rotated extent, and swaps width and
     * height for the 90 and 270 degree turns. E.g. orientation 5, width 240, rect (0, 0, 50, 20):
     * the corner maps to (240, 0), and the rectangle is drawn at x 220 with size 20x50.
     */
    public final void fillRotatedRect(final int x, final int y, final int width, final int height) {
        if (this.orientation == 5) {
            this.getGraphics().fillRect(this.rotateX(x, y) - height, this.rotateY(x, y), height, width);
            return;
        }
        if (this.orientation == 3) {
            this.getGraphics().fillRect(this.rotateX(x, y) - width, this.rotateY(x, y) - height, width, height);
            return;
        }
        if (this.orientation == 6) {
            this.getGraphics().fillRect(this.rotateX(x, y), this.rotateY(x, y) - width, height, width);
            return;
        }
        this.getGraphics().fillRect(x, y, width, height);
    }

    public final void flushGraphics() {
        super.flushGraphics();
    }

    /**
     * Rotates the area the same way fillRotatedRect does, so callers pass logical coordinates.
     */
    public final void flushGraphics(final int x, final int y, final int width, final int height) {
        if (this.orientation == 5) {
            super.flushGraphics(this.rotateX(x, y) - height, this.rotateY(x, y), height, width);
            return;
        }
        if (this.orientation == 3) {
            super.flushGraphics(this.rotateX(x, y) - width, this.rotateY(x, y) - height, width, height);
            return;
        }
        if (this.orientation == 6) {
            super.flushGraphics(this.rotateX(x, y), this.rotateY(x, y) - width, height, width);
            return;
        }
        super.flushGraphics(x, y, width, height);
    }

    /**
     * The bounding square is rotated like a rectangle; a full circle needs no angle change.
     */
    public final void drawCircle(final int centerX, final int centerY, final int radius) {
        final int left = centerX - radius;
        final int top = centerY - radius;
        final int diameter = radius << 1;
        if (this.orientation == 5) {
            this.getGraphics().drawArc(this.rotateX(left, top) - diameter, this.rotateY(left, top), diameter, diameter, 0, 360);
            return;
        }
        if (this.orientation == 3) {
            this.getGraphics().drawArc(this.rotateX(left, top) - diameter, this.rotateY(left, top) - diameter, diameter, diameter, 0, 360);
            return;
        }
        if (this.orientation == 6) {
            this.getGraphics().drawArc(this.rotateX(left, top), this.rotateY(left, top) - diameter, diameter, diameter, 0, 360);
            return;
        }
        this.getGraphics().drawArc(left, top, diameter, diameter, 0, 360);
    }

    /**
     * Unrotated, it draws the arc from 180 to 360 degrees; each orientation shifts the start angle
     * so the same logical half appears after rotation.
     */
    public final void drawSemicircle(final int centerX, final int centerY, final int radius) {
        final int left = centerX - radius;
        final int top = centerY - radius;
        final int diameter = radius << 1;
        if (this.orientation == 5) {
            this.getGraphics().drawArc(this.rotateX(left, top) - diameter, this.rotateY(left, top), diameter, diameter, 90, 180);
            return;
        }
        if (this.orientation == 3) {
            this.getGraphics().drawArc(this.rotateX(left, top) - diameter, this.rotateY(left, top) - diameter, diameter, diameter, 0, 180);
            return;
        }
        if (this.orientation == 6) {
            this.getGraphics().drawArc(this.rotateX(left, top), this.rotateY(left, top) - diameter, diameter, diameter, -90, 180);
            return;
        }
        this.getGraphics().drawArc(left, top, diameter, diameter, 180, 180);
    }

    /**
     * The start angle is reduced by 90, 180 or 270 degrees to match the rotation, and the span is
     * kept.
     */
    public final void fillSector(final int centerX, final int centerY, final int radius, final int startAngle, final int arcAngle) {
        final int left = centerX - radius;
        final int top = centerY - radius;
        final int diameter = radius << 1;
        if (this.orientation == 5) {
            this.getGraphics().fillArc(this.rotateX(left, top) - diameter, this.rotateY(left, top), diameter, diameter, startAngle - 90, arcAngle);
            return;
        }
        if (this.orientation == 3) {
            this.getGraphics().fillArc(this.rotateX(left, top) - diameter, this.rotateY(left, top) - diameter, diameter, diameter, startAngle - 180, arcAngle);
            return;
        }
        if (this.orientation == 6) {
            this.getGraphics().fillArc(this.rotateX(left, top), this.rotateY(left, top) - diameter, diameter, diameter, startAngle - 270, arcAngle);
            return;
        }
        this.getGraphics().fillArc(left, top, diameter, diameter, startAngle, arcAngle);
    }

    public final void fillCircle(final int centerX, final int centerY, final int radius) {
        final int left = centerX - radius;
        final int top = centerY - radius;
        final int diameter = radius << 1;
        if (this.orientation == 5) {
            this.getGraphics().fillArc(this.rotateX(left, top) - diameter, this.rotateY(left, top), diameter, diameter, 0, 360);
            return;
        }
        if (this.orientation == 3) {
            this.getGraphics().fillArc(this.rotateX(left, top) - diameter, this.rotateY(left, top) - diameter, diameter, diameter, 0, 360);
            return;
        }
        if (this.orientation == 6) {
            this.getGraphics().fillArc(this.rotateX(left, top), this.rotateY(left, top) - diameter, diameter, diameter, 0, 360);
            return;
        }
        this.getGraphics().fillArc(left, top, diameter, diameter, 0, 360);
    }

    /**
     * Takes the clip in logical coordinates and converts it like fillRotatedRect.
     */
    public final void setRotatedClip(final int x, final int y, final int width, final int height) {
        if (this.orientation == 5) {
            this.getGraphics().setClip(this.rotateX(x, y) - height, this.rotateY(x, y), height, width);
            return;
        }
        if (this.orientation == 3) {
            this.getGraphics().setClip(this.rotateX(x, y) - width, this.rotateY(x, y) - height, width, height);
            return;
        }
        if (this.orientation == 6) {
            this.getGraphics().setClip(this.rotateX(x, y), this.rotateY(x, y) - width, height, width);
            return;
        }
        this.getGraphics().setClip(x, y, width, height);
    }

    /**
     * rotateX and rotateY give edge positions, which suit rectangle corners, but a line addresses
     * pixels, so each mirrored axis is pulled back one pixel. Orientation 3 mirrors both axes, 5
     * only x and 6 only y. E.g. orientation 5 with width 240 maps logical y 0 to x 240, and the
     * shift draws it at 239.
     */
    public final void drawRotatedLine(final int x1, final int y1, final int x2, final int y2) {
        int dx = 0;
        int dy = 0;
        if (this.orientation == 3) {
            dx = -1;
            dy = -1;
        }
        if (this.orientation == 5) {
            dx = -1;
        }
        if (this.orientation == 6) {
            dy = -1;
        }
        this.getGraphics().drawLine(this.rotateX(x1, y1) + dx, this.rotateY(x1, y1) + dy, this.rotateX(x2, y2) + dx, this.rotateY(x2, y2) + dy);
    }

    /**
     * The orientation value doubles as the drawRegion transform; a rotated image swaps width and
     * height, so the anchor is shifted by the rotated extent as in fillRotatedRect.
     */
    public final void drawRotatedImage(final Image image, final int x, final int y) {
        if (this.orientation == 5) {
            this.getGraphics().drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), this.orientation, this.rotateX(x, y) - image.getHeight(), this.rotateY(x, y), 0);
            return;
        }
        if (this.orientation == 3) {
            this.getGraphics().drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), this.orientation, this.rotateX(x, y) - image.getWidth(), this.rotateY(x, y) - image.getHeight(), 0);
            return;
        }
        if (this.orientation == 6) {
            this.getGraphics().drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), this.orientation, this.rotateX(x, y), this.rotateY(x, y) - image.getWidth(), 0);
            return;
        }
        this.getGraphics().drawImage(image, x, y, 0);
    }

    /**
     * Draws the image of the TextImage at a logical position.
     */
    public final void drawSprite(final TextImage textImage, final int x, final int y) {
        this.drawRotatedImage(textImage.image, x, y);
    }

    /**
     * Width and height are swapped for orientations other than 0 and 3; x and y are stored as
     * Graphics reports them, and restoreClip hands all four values to setRotatedClip.
     */
    public final void saveClip() {
        this.clipX = this.graphics.getClipX();
        this.clipY = this.graphics.getClipY();
        this.clipWidth = ((this.orientation != 0 && this.orientation != 3) ? this.graphics.getClipHeight() : this.graphics.getClipWidth());
        this.clipHeight = ((this.orientation != 0 && this.orientation != 3) ? this.graphics.getClipWidth() : this.graphics.getClipHeight());
    }

    public final void restoreClip() {
        this.setRotatedClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
    }

    /**
     * Package accessors let HoldTask and TaskRunner read and write the private state of this
     * canvas.
     */
    static void setLastTouchTime(final GameCanvasView gameCanvasView, final long lastTouchTime) {
        gameCanvasView.lastTouchTime = lastTouchTime;
    }

    static long getLastTouchTime(final GameCanvasView gameCanvasView) {
        return gameCanvasView.lastTouchTime;
    }

    static int getHoldDelay(final GameCanvasView gameCanvasView) {
        return gameCanvasView.holdDelay;
    }

    /**
     * Runs on the event thread after the hold delay. With hold enabled, it cancels the tap and
     * fires onLongPress at the press point if the press is still down. With hold disabled, it only
     * marks the gesture as dragged, so later moves skip the threshold test while a release still
     * counts as a tap.
     */
    static void releaseHold(final GameCanvasView gameCanvasView, final long touchTime) {
        try {
            // The timer of an earlier press leaves the current one alone
            if (touchTime != gameCanvasView.lastTouchTime) {
                return;
            }
            if (gameCanvasView.holdEnabled) {
                gameCanvasView.dragged = false;
                gameCanvasView.tapPending = false;
                if (touchTime == gameCanvasView.lastTouchTime && gameCanvasView.pressActive) {
                    gameCanvasView.holdFired = true;
                    if (gameCanvasView.screen != null) {
                        gameCanvasView.screen.onLongPress(gameCanvasView.pressX, gameCanvasView.pressY);
                    }
                }
                gameCanvasView.pressActive = false;
                return;
            }
            gameCanvasView.dragged = true;
        }
        catch (Exception ex) {}
    }

    /**
     * Ends the wait loop in runWithLoading.
     */
    static void clearLoading(final GameCanvasView gameCanvasView) {
        gameCanvasView.loading = false;
    }

    static void setResult(final GameCanvasView gameCanvasView, final Object result) {
        gameCanvasView.result = result;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
