/*
 * Draws a horizontal strip of Buttons between two gradient bars and two arrow images on the host
 * canvas, and handles touch, drag and key input for it. Buttons keep their layout x; a shared
 * scrollX is added while painting and subtracted in hit tests, and it moves only when the row is
 * wider than the strip. setWidth must run before setItems or animateItems, because layout,
 * clipping and overflow checks read width, which starts at 0. Animations draw, flush and sleep on
 * the calling thread.
 */
package app.reader.menu;

import app.controller.AppContext;
import app.game.view.GameCanvasView;
import app.game.view.MapController;
import app.ui.Button;
import app.ui2.CommonUtils;
import app.ui2.ImageFactory;
import app.ui2.UiImages;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import unnamed.Foliant;

public final class ToolStrip {

    private Image topBar;
    private Image bottomBar;
    private Image arrowLeft;
    private Image arrowRight;
    private int itemOffset;
    private int oldItemOffset;
    public Vector items;
    private Vector oldItems;
    private GameCanvasView host;
    private int scrollX;
    private int itemSize;
    private int minScroll;
    private int maxScroll;
    private int lastPointerX;
    public int height;
    private int width;
    
    public ToolStrip() {
    }

    public ToolStrip(final GameCanvasView canvas) {
	oldItemOffset = itemOffset = 0;
	items = new Vector();
	oldItems = new Vector();
	scrollX = 0;
	itemSize = 50;
	minScroll = 0;
	maxScroll = 0;
	host = canvas;
	arrowLeft = UiImages.getImage("arrow_left");
	arrowRight = UiImages.getImage("arrow_right");
	// Example: on 240×320 with a 10-pixel arrow, (240 − 10 − 11) / 5 gives itemSize 43; smaller
	// results are raised to 38.
	itemSize = (Math.min(((Canvas)host).getWidth(), ((Canvas)host).getHeight()) - arrowLeft.getWidth() - 11) / 5;
	if (itemSize < 38) {
	    itemSize = 38;
	}
	buildImages(((Canvas)host).getWidth());
    }

    private void buildImages(final int width) {
	// Each bar is half of itemSize plus 6: itemSize 43 gives 24-pixel bars and a height of 48.
	topBar = ImageFactory.createGradient(0xff414141, 0xff292929, width, (itemSize + 6) / 2);
	bottomBar = ImageFactory.createGradient(0xff000000, 0xff1c1c1b, width, (itemSize + 6) / 2);
	height = topBar.getHeight() + bottomBar.getHeight();
    }

    public final void setWidth(final int w) {
	width = w;
	buildImages(w);
    }

    public final void paint() {
	host.drawRotatedImage(topBar, 0, 0);
	host.drawRotatedImage(bottomBar, 0, topBar.getHeight());
	host.drawRotatedImage(arrowLeft, 1, (height - arrowLeft.getHeight()) / 2);
	host.drawRotatedImage(arrowRight, 0 + width - arrowRight.getWidth() - 1, (height - arrowLeft.getHeight()) / 2);
	if (!oldItems.isEmpty()) {
	    paintItems(oldItems, oldItemOffset);
	}
	paintItems(items, itemOffset);
    }

    /**
     * The clip keeps items off both arrow areas; x is shifted by scrollX only for painting and
     * then restored, so stored positions stay unscrolled.
     */
    private void paintItems(final Vector itemList, final int offsetY) {
	host.saveClip();
	int clipStart = arrowLeft.getWidth() + 5;
	host.setRotatedClip(clipStart, 0, width - (clipStart << 1), height);
	for (int i = 0; i < itemList.size(); i++) {
	    final Button button = (Button)itemList.elementAt(i);
	    button.y = (height - button.getHeight()) / 2 + offsetY;
	    final int pos = button.x;
	    button.x += scrollX;
	    button.paint(host);
	    button.x = pos;
	}
	host.restoreClip();
    }

    /**
     * Centers the row: width 240, itemSize 43 and four items start at (240 − 176) / 2 = 32. Seven
     * items need 308 pixels, start at −34 and get scroll limits of ±49.
     */
    private void layoutItems() {
	final int widgetSpacing = 1;
	int posX = (width - (itemSize + widgetSpacing) * items.size()) / 2;
	for (int i = 0; i < items.size(); i++) {
	    final Button b = (Button)items.elementAt(i);
	    b.setWidth(itemSize);
	    b.setHeight(itemSize);
	    b.x = posX;
	    posX += itemSize + widgetSpacing;
	}
	if (overflows()) {
	    maxScroll = 15 - ((Button)items.elementAt(0)).x;
	    minScroll = -maxScroll;
	}
	// Without pointer events the middle button is pressed as the key focus; this branch needs at
	// least one item.
	if (!Foliant.mainCanvas.hasPointerEvents()) {
	    final Button button = (Button)items.elementAt(items.size() / 2);
	    button.press();
	}
    }

    /**
     * Only the first hit button with a listener responds: it becomes the sole toggled one and then
     * fires its click.
     */
    public final void pressAt(final int px, final int py) {
	for (int i = 0; i < items.size(); i++) {
	    final Button b = (Button)items.elementAt(i);
	    if (b.contains(px - scrollX, py)) {
		if (b.listener != null) {
		    for (int j = 0; j < items.size(); j++) {
			final Button button = (Button)items.elementAt(j);
			button.setToggled(false);
		    }
		    b.setToggled(true);
		    b.release();
		    b.notifyClick();
		    return;
		}
	    }
	}
    }

    public final void hoverAt(final int px, final int py) {
	lastPointerX = px;
	for (int i = 0; i < items.size(); i++) {
	    final Button b = (Button)items.elementAt(i);
	    if (b.contains(px - scrollX, py)) {
		b.press();
		return;
	    }
	}
    }

    public final void beginDrag(final int x) {
	lastPointerX = x;
	for (int i = 0; i < items.size(); i++) {
	    final Button b = (Button)items.elementAt(i);
	    b.release();
	}
    }

    /**
     * Repaints after scrolling but does not flush the screen.
     */
    public final void dragTo(final int x) {
	int dx = x - lastPointerX;
	scrollBy(dx);
	paint();
	lastPointerX = x;
    }

    /**
     * Does nothing when all items fit; otherwise clamps, so 40 + 20 with maxScroll 49 stops at 49.
     */
    private void scrollBy(final int d) {
	if (overflows()) {
	    scrollX += d;
	    if (scrollX > maxScroll) {
		scrollX = maxScroll;
	    }
	    if (scrollX < minScroll) {
		scrollX = minScroll;
	    }
	}
    }

    private boolean overflows() {
	final int widgetSpacing = 1;
	if (items.size() * (itemSize + widgetSpacing) > width) {
	    return true;
	}
	return false;
    }

    /**
     * Copies the element references into the strip's own Vector; scrollX is kept, unlike in
     * animateItems.
     */
    public final void setItems(final Vector v) {
	items.removeAllElements();
	for (int i = 0; i < v.size(); i++) {
	    items.addElement(v.elementAt(i));
	}
	layoutItems();
    }

    /**
     * Slides the old row down out of the strip while the new row comes in from one strip height
     * above; both offsets get the same splitValue step each frame. Layout runs again once the old
     * row is dropped.
     */
    public final void animateItems(final Vector v) {
	oldItems.removeAllElements();
	for (int i = 0; i < items.size(); i++) {
	    oldItems.addElement(items.elementAt(i));
	}
	items.removeAllElements();
	for (int j = 0; j < v.size(); j++) {
	    items.addElement(v.elementAt(j));
	}
	scrollX = 0;
	layoutItems();
	final int[] steps = CommonUtils.splitValue(height);
	oldItemOffset = 0;
	itemOffset = 0 - height;
	final int delay = AppContext.instance.getProfile().animationDelay;
	for (int k = steps.length - 1; k >= 0; k--) {
	    itemOffset += steps[k];
	    oldItemOffset += steps[k];
	    paint();
	    host.flushGraphics(0, 0, width, height);
	    try {
		Thread.sleep(delay);
	    } catch (InterruptedException e) {
	    }
	}
	oldItems.removeAllElements();
	layoutItems();
    }

    /**
     * Moves the pressed state one left; if several are pressed the last counts, and with none it
     * stays at index 0. When the new button's stored x reaches the left arrow area, the strip
     * scrolls right by 1.5 × itemSize in steps, clamped by scrollBy.
     */
    public final void scrollToPrevious() {
	int current = 0;
	for (int i = 0; i < items.size(); i++) {
	    final Button button = (Button)items.elementAt(i);
	    if (button.isPressed()) {
		current = i;
		button.release();
	    }
	}
	current--;
	if (current < 0) {
	    current = 0;
	}
	final Button button = (Button)items.elementAt(current);
	button.press();
	final int delay = AppContext.instance.getProfile().animationDelay;
	if (button.x < arrowLeft.getWidth() + 6) {
	    final int moveBy = (int)(1.5 * itemSize);
	    final int[] steps = CommonUtils.splitValue(moveBy);
	    for (int k = steps.length - 1; k >= 0; k--) {
		scrollBy(steps[k]);
		paint();
		host.flushGraphics(0, 0, width, height);
		try {
		    Thread.sleep(delay);
		} catch (InterruptedException e) {
		}
	    }
	}
	paint();
	host.flushGraphics(0, 0, width, height);
    }

    /**
     * Mirror of scrollToPrevious toward the right; with no pressed button it lands on index 1, and
     * it needs a non-empty row.
     */
    public final void scrollToNext() {
	int current = 0;
	int i;
	for (i = 0; i < items.size(); i++) {
	    final Button button = (Button)items.elementAt(i);
	    if (button.isPressed()) {
		current = i;
		button.release();
	    }
	}
	current++;
	if (current > items.size() - 1) {
	    current = items.size() - 1;
	}
	final Button button = (Button)items.elementAt(current);
	button.press();
	if (button.x + button.getWidth() > width - arrowLeft.getWidth() - 6) {
	    final int delay = AppContext.instance.getProfile().animationDelay;
	    final int moveBy = (int)(1.5 * itemSize);
	    final int[] steps = CommonUtils.splitValue(moveBy);
	    for (int k = steps.length - 1; k >= 0; k--) {
		scrollBy(-steps[k]);
		paint();
		host.flushGraphics(0, 0, width, height);
		try {
		    Thread.sleep(delay);
		} catch (InterruptedException e) {
		}
	    }
	}
	paint();
	host.flushGraphics(0, 0, width, height);
    }
 
    // Some predefined menus
    public static Vector createMenuItems(final MapController ctrl) {
	Vector menu = new Vector();
	{
	    final RadialItem item = new RadialItem();
	    item.icon = UiImages.getImage("quote");
	    item.action = new ShowHelpAction(ctrl);
	    menu.addElement(item);
	}
	{
	    final RadialItem item = new RadialItem();
	    item.icon = UiImages.getImage("wikipedia");
	    item.action = new BookmarkAction(ctrl);
	    menu.addElement(item);
	}
	{
	    final RadialItem item = new RadialItem();
	    item.icon = UiImages.getImage("copy_to_clip");
	    item.action = new SearchAction(ctrl);
	    menu.addElement(item);
	}
	{
	    final RadialItem item = new RadialItem();
	    item.icon = UiImages.getImage("search_in_book");
	    item.action = new CloseAction(ctrl);
	    menu.addElement(item);
	}
	return menu;
    }
}
