/*
 * Draws a modal message box centred over a ReaderView: a frame of four corner images and filled
 * rectangles, an optional title, a scrollable HTML-rendered message and up to two buttons.
 * showMessage must run before any caption setter, showAnimated or paint, since layout and painting
 * read messageBox. showAnimated grows the frame, then fixes the message position and height, and
 * paint draws the finished dialog. Pointer and key handlers move the pressed state between the
 * buttons, and a click or activation runs the chosen button's callback and then host.onShow.
 */
package app.ui2;

import app.controller.AppContext;
import app.game.view.GameCanvasView;
import app.game.view.ReaderView;
import app.reader.ScrollableList;
import app.reader2.HtmlStringParser;
import app.ui.BookState;
import app.ui.Button;
import app.ui.Margins;
import app.ui.TextStyle;
import app.ui.list.Callback;
import parser.TextImage;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import unnamed.Foliant;

public final class Dialog
{

	private ReaderView host;
	private Image cornerTopLeft;
	private Image cornerTopRight;
	private Image cornerBottomRight;
	private Image cornerBottomLeft;
	private int borderColor = 0x1E1E1D;
	private int x;
	private int y;
	private int width;
	private int height;

	private Font font = CommonUtils.createFont(0, 28);

	/**
	 * Read once as the dialog is built, from the screen size, so later size changes do not resize
	 * its buttons.
	 */
	private int buttonSize = Math.max(Screen.width, Screen.height) / 11;
	
	private TextImage title;
	private int titleHeight;
	private int messageHeight;
	private int buttonHeight = 40;
	private Button okButton, cancelButton;
	private ScrollableList messageBox;
	private int contentHeight;
	
	public final void setOkListener(Callback callback)
	{
		okButton.listener = callback;
	}

	public final void setOkText(String text)
	{
		okButton.setCaption(text);
		recalculateLayout();
	}

	public final void setCancelText(String text)
	{
		cancelButton.setCaption(text);
		recalculateLayout();
	}

	public final void setTitle(String aTitle)
	{
		// A null title leaves any earlier title in place.
		if (aTitle == null) return;
		// Width minus 20 leaves the 10-pixel side margins that paint centres the title within.
		aTitle = CommonUtils.truncateToWidth(aTitle, font, width - 20);
		title = new TextImage(aTitle, font, borderColor);
	}

	private void recalculateLayout()
	{
		height = 0;
		// Title band or a 10-pixel gap, then button band or a 10-pixel gap, then the message
		// capped so the dialog takes at most 80% of the host height; with host height 400,
		// titleHeight 50, buttonHeight 60 and content 500, messageHeight is 320 - 110 = 210,
		// height 320 and y 40.
		if (title != null) height += titleHeight;
		else height += 10;
		if (okButton.getCaption() != null || cancelButton.getCaption() != null) height += buttonHeight;
		else height += 10;
		contentHeight = messageBox.getTotalHeight();
		messageHeight = Math.min(contentHeight, (int)(host.getHeight() * 0.8 - height));
		height += messageHeight;
		y = (host.getHeight() - height) / 2;
	}

	public final void showMessage(String text)
	{
		String html = new StringBuffer("<p>").append(text).append("</p>").toString();
		// On any exception while parsing or building the list, the old messageBox, possibly null,
		// is kept and the error is dropped.
		try
		{
			BookState state = new BookState("MessageBox", new Margins(3, 0, 0, 10, 3), new TextStyle("", 0xDDDDDD, 0x14, false, false));
			HtmlStringParser stringParser = new HtmlStringParser(html, state);
			messageBox = new ScrollableList(host.getCanvas(), stringParser);
			// Width minus 10 gives the 5-pixel side margins matched by setX(x + 5) in
			// showAnimated.
			messageBox.setWidth(width - 10);
			messageBox.setBackgroundColor(borderColor);
		}
		catch (Exception e)
		{
			return;
		}
	}

	public Dialog(ReaderView host)
	{
		this.host = host;
		cornerTopLeft = UiImages.getImage("b_tl");
		cornerTopRight = UiImages.getImage("b_tr");
		cornerBottomRight = UiImages.getImage("b_br");
		cornerBottomLeft = UiImages.getImage("b_bl");
		// width is still 0 here, so these widths are -15 until updateSize below sets the real
		// ones.
		okButton = new Button((width - 30) / 2, buttonSize);
		cancelButton = new Button((width - 30) / 2, buttonSize);
		updateSize();
	}

	private void updateSize()
	{
		width = (int)(host.getWidth() * 0.8);
		x = (host.getWidth() - width) / 2;
		titleHeight = font.getHeight() + 22;
		buttonHeight = buttonSize + 20;
		okButton.setWidth((width - 30) / 2);
		cancelButton.setWidth((width - 30) / 2);
		// Without a pointer, okButton starts pressed so the keys have a focused button to move
		// from.
		if (!Foliant.mainCanvas.hasPointerEvents()) okButton.press();
	}

	/**
	 * Grows the frame from its centre step by step before the message is laid out.
	 */
	public final void showAnimated(GameCanvasView canvas)
	{
		int sleep;
		try
		{
			sleep = AppContext.instance.getProfile().animationDelay;
		}
		catch (Exception e)
		{
			// If the profile cannot be read, each animation frame waits 1 ms.
			sleep = 1;
		}
		updateSize();
		recalculateLayout();
		width = (int)(host.getWidth() * 0.8);
		int[] steps = CommonUtils.splitValue(width / 2);
		// ratio keeps the growing frame at the final height-to-width shape.
		float ratio = (float)(this.height / (width + 0.0));
		// The local x and y shadow the fields and start at the dialog's centre.
		int x = this.x + width / 2;
		float y = (float)(this.y + this.height / 2);
		int currentWidth = 0;
		int currentHeight;
		// Each step moves the left edge left and the top up while adding two steps of width, so
		// the frame grows evenly about the centre; with width 200, height 100 and a step of 10, x
		// drops by 10, y by 5, width grows by 20 and height by 10. Index 0 of steps is never
		// applied.
		for (int i = steps.length - 1; i > 0; i--)
		{
			x -= steps[i];
			y -= (float)steps[i] * ratio;
			currentWidth += steps[i] << 1;
			currentHeight = (int)((float)currentWidth * ratio);
			paintFrame(canvas, x, (int)y, currentWidth, currentHeight);
			host.flushRegion(x, (int)y, currentWidth, currentHeight);
			try
			{
				Thread.sleep(sleep);
			}
			catch (InterruptedException e) { }
		}
		// The message is placed from the locals' final values, below the title band (or the
		// 10-pixel gap that recalculateLayout leaves without a title) and inset 5 pixels.
		messageBox.setX(x + 5);
		messageBox.setY((int)(y + (title != null ? titleHeight : 10)));
		messageBox.setHeight(messageHeight);
	}

	public final void paint(GameCanvasView canvas)
	{
		paintFrame(canvas, x, y, width, height);
		if (title != null)
		{
			// Centres the title within the width less two 10-pixel margins, 7 pixels below the
			// top, with a grey rule under it.
			canvas.drawSprite(title, x + (width - title.image.getWidth() - 20) / 2 + 10, y + 7);
			canvas.setColor(0x444444);
			canvas.drawRotatedLine(x + 5, y + 14 + font.getHeight(), x + width - 5, y + 14 + font.getHeight());
		}
		paintButtons(canvas);
		messageBox.paint();
		host.flushRegion(x, y, width, height);
	}

	private void paintButtons(GameCanvasView canvas)
	{
		// Buttons sit 5 pixels above the bottom edge; two captions put them at the sides 10 pixels
		// in, one caption centres its button, and no caption draws nothing.
		okButton.y = y + height - okButton.getHeight() - 5;
		cancelButton.y = okButton.y;
		if (okButton.getCaption() != null && cancelButton.getCaption() != null)
		{
			okButton.x = x + 10;
			cancelButton.x = x + width - 10 - cancelButton.getWidth();
			okButton.paint(canvas);
			cancelButton.paint(canvas);
		}
		else if (cancelButton.getCaption() == null && okButton.getCaption() != null)
		{
			okButton.x = x + (width - okButton.getWidth()) / 2;
			okButton.paint(canvas);
		}
		else if (okButton.getCaption() == null && cancelButton.getCaption() != null)
		{
			cancelButton.x = x + (width - cancelButton.getWidth()) / 2;
			cancelButton.paint(canvas);
		}
		if (okButton.getCaption() != null || cancelButton.getCaption() != null)
		{
			// The rule 5 pixels above the buttons appears only when some button has a caption.
			canvas.setColor(0x444444);
			canvas.drawRotatedLine(x + 5, okButton.y - 5, x + width - 5, okButton.y - 5);
		}
	}

	private void paintFrame(GameCanvasView canvas, int x, int y, int width, int height)
	{
		canvas.drawRotatedImage(cornerTopLeft, x, y);
		canvas.drawRotatedImage(cornerTopRight, x + width - cornerTopRight.getWidth(), y);
		canvas.drawRotatedImage(cornerBottomRight, x + width - cornerBottomRight.getWidth(), y + height - cornerBottomRight.getHeight());
		canvas.drawRotatedImage(cornerBottomLeft, x, y + height - cornerBottomRight.getHeight());
		canvas.setColor(borderColor);
		// Two overlapping rectangles fill the cross between the corners: one full height between
		// the left and right corner widths, one full width between the top and bottom corner
		// heights; black lines then outline the straight edges.
		canvas.fillRotatedRect(x + cornerTopLeft.getWidth(), y, width - cornerTopLeft.getWidth() - cornerTopRight.getWidth(), height);
		canvas.fillRotatedRect(x, y + cornerTopLeft.getHeight(), width, height - cornerTopLeft.getHeight() - cornerBottomLeft.getHeight());
		canvas.setColor(0);
		canvas.drawRotatedLine(x + cornerTopLeft.getWidth(), y, x + width - cornerTopRight.getWidth(), y);
		canvas.drawRotatedLine(x + cornerBottomLeft.getWidth(), y + height - 1, x + width - cornerBottomRight.getWidth(), y + height - 1);
		canvas.drawRotatedLine(x, y + cornerTopLeft.getHeight(), x, y + height - cornerBottomLeft.getHeight());
		canvas.drawRotatedLine(x + width - 1, y + cornerTopLeft.getHeight(), x + width - 1, y + height - cornerBottomLeft.getHeight());
	}

	public final void handlePointerPressed(GameCanvasView canvas, int x, int y)
	{
		// Only the first button hit is pressed, and only its area is flushed.
		if (okButton.contains(x, y))
		{
			okButton.press();
			paintButtons(canvas);
			host.flushRegion(okButton.x, okButton.y, okButton.getWidth(), okButton.getHeight());
		}
		else if (cancelButton.contains(x, y))
		{
			cancelButton.press();
			paintButtons(canvas);
			host.flushRegion(cancelButton.x, cancelButton.y, cancelButton.getWidth(), cancelButton.getHeight());
		}
	}
	
	public final void handlePointerReleased(GameCanvasView canvas, int x, int y)
	{
		// Every release reaches the message box first; buttons without a caption are left as they
		// are.
		messageBox.onRelease();
		if (okButton.getCaption() != null)
		{
			okButton.release();
		}
		if (cancelButton.getCaption() != null)
		{
			cancelButton.release();
		}
		paintButtons(canvas);
		host.flushRegion(this.x, this.y + height - buttonHeight, width, buttonHeight);
	}
	
	public final void scrollBy(int delta)
	{
		messageBox.dragBy(delta);
	}

	public final void handleClick(int x, int y)
	{
		if (okButton.contains(x, y))
		{
			// host.onShow runs after a hit even when the button has no callback; a click outside
			// both buttons does nothing.
			if (okButton.listener != null) okButton.listener.run();
			host.onShow();
		}
		else if (cancelButton.getCaption() != null && cancelButton.contains(x, y))
		{
			if (cancelButton.listener != null) cancelButton.listener.run();
			host.onShow();
		}
	}

	public final void scrollUp()
	{
		messageBox.pageUp();
	}

	public final void scrollDown()
	{
		messageBox.pageDown();
	}

	public final void toggleFocusOnKey(GameCanvasView canvas)
	{
		// With only one captioned button there is nothing to move focus to; if neither button is
		// pressed, okButton becomes pressed.
		if (cancelButton.getCaption() != null)
		{
			if (okButton.isPressed())
			{
				okButton.release();
				cancelButton.press();
			}
			else
			{
				cancelButton.release();
				okButton.press();
			}
			paintButtons(canvas);
			host.flushRegion(x, y, width, height);
		}
	}

	public final void toggleFocusOnTouch(GameCanvasView canvas)
	{
		if (cancelButton.getCaption() != null)
		{
			if (okButton.isPressed())
			{
				okButton.release();
				cancelButton.press();
			}
			else
			{
				cancelButton.release();
				okButton.press();
			}
			paintButtons(canvas);
			host.flushRegion(x, y, width, height);
		}
	}
	
	public final void activateFocused()
	{
		// If okButton is not pressed, cancelButton's callback runs whether or not cancelButton is pressed;
		// host.onShow always follows.
		if (okButton.isPressed())
		{
			if (okButton.listener != null) okButton.listener.run();
		}
		else
		{
			if (cancelButton.listener != null) cancelButton.listener.run();
		}
		host.onShow();
	}
}
