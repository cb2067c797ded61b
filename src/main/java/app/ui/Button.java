/*
 * Draws and tracks a touch button: corner and edge images around a gradient background, with an
 * optional caption, icon and overlay. Setters and press/release mark the button dirty. The next
 * paint then rebuilds the frame images for the current state, checking pressed first, then
 * toggled, then normal, and draws the caption and icon into the background image before clearing
 * the flag. paint then places the pieces at x,y through GameCanvasView's rotated drawing calls.
 * contains does hit testing and notifyClick runs the listener; the caller decides the order of
 * press, release and click.
 */
package app.ui;

import app.game.view.GameCanvasView;
import app.ui.list.Callback;
import app.ui2.ImageFactory;
import app.ui2.UiImages;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Foliant;

public final class Button {
	// when set, only the icon is drawn unless the button is pressed or toggled
	private boolean visible;
	/**
	 * Set on construction and by every setter, press and release. While it is set, paint rebuilds
	 * every cached image, then clears it.
	 */
	private boolean dirty;
	public int x;
	public int y;
	private int width;
	private int height;
	private String caption;
	private boolean pressed;
	private boolean toggled;
	private Image icon;
	/**
	 * Drawn into the background only during a rebuild, so assigning it directly shows in the full
	 * frame only after something else marks the button dirty. The icon-only view reads it on every
	 * paint.
	 */
	public Image overlay;
	public Callback listener;
	private int textColor;
	/**
	 * Frame pieces and background cached by paint for the state at the last rebuild.
	 */
	private Image topLeft;
	private Image topEdge;
	private Image topRight;
	private Image bottomLeft;
	private Image bottomRight;
	private Image bottomEdge;
	private Image background;

	public final void makeVisible() {
		visible = true;
	}

	public final boolean isPressed() {
		return pressed;
	}

	public final int getWidth() {
		return width;
	}

	public final String getCaption() {
		return caption;
	}

	public final void setCaption(String caption) {
		this.caption = caption;
		dirty = true;
	}

	public final void setWidth(int width) {
		this.width = width;
		dirty = true;
	}

	public final int getHeight() {
		return height;
	}

	public final void setHeight(int height) {
		this.height = height;
		dirty = true;
	}

	public final boolean isToggled() {
		return toggled;
	}

	public final void setToggled(boolean toggled) {
		this.toggled = toggled;
		dirty = true;
	}

	/**
	 * width and height must leave the edges and background a positive size. Image.createImage
	 * throws IllegalArgumentException for a zero or negative width or height.
	 */
	public final void paint(GameCanvasView graphics) {
		if (dirty) {
			if (pressed) {
				topLeft = UiImages.getImage("button_pressed_tl");
				topRight = UiImages.getImage("button_pressed_tr");
				bottomLeft = UiImages.getImage("button_pressed_bl");
				bottomRight = UiImages.getImage("button_pressed_br");
				// The top and bottom edges stretch to fill the width left after the two corners.
				// For example, width 80 with 6-pixel corners gives a 68-pixel edge.
				topEdge = UiImages.getImageWithWidth("button_pressed_t",
						width - topLeft.getWidth() - topRight.getWidth());
				bottomEdge = UiImages
						.getImageWithWidth("button_pressed_b", width
								- bottomLeft.getWidth()
								- bottomRight.getWidth());
				// The background is two pixels narrower than the button because a one-pixel line
				// is drawn at each side. Its height is the space between the top and bottom edges.
				background = Image.createImage(width - 2, height
						- topEdge.getHeight() - bottomEdge.getHeight());
				Image gradient = ImageFactory.createGradient(0xff4254a2, 0xff070c4b, width - 2, height - bottomEdge.getHeight() - topEdge.getHeight());
				background.getGraphics().drawImage(gradient, 0, 0, Graphics.LEFT | Graphics.TOP);
			} else if (toggled) {
				topLeft = UiImages.getImage("button_toggled_tl");
				topRight = UiImages.getImage("button_toggled_tr");
				bottomLeft = UiImages.getImage("button_toggled_bl");
				bottomRight = UiImages.getImage("button_toggled_br");
				topEdge = UiImages.getImageWithWidth(
						"button_toggled_t",
						width - topLeft.getWidth() - topRight.getWidth());
				bottomEdge = UiImages.getImageWithWidth(
						"button_toggled_b", width - bottomLeft.getWidth()
								- bottomRight.getWidth());
				background = Image.createImage(width - 2, height
						- topEdge.getHeight() - bottomEdge.getHeight());
				Image gradient = ImageFactory.createGradient(0xff606060, 0xff878787, width - 2, height - bottomEdge.getHeight() - topEdge.getHeight());
				background.getGraphics().drawImage(gradient, 0, 0, Graphics.LEFT | Graphics.TOP);
			} else {
				topLeft = UiImages.getImage("button_tl");
				topRight = UiImages.getImage("button_tr");
				bottomLeft = UiImages.getImage("button_bl");
				bottomRight = UiImages.getImage("button_br");
				topEdge = UiImages.getImageWithWidth("button_t", width
						- topLeft.getWidth() - topRight.getWidth());
				bottomEdge = UiImages.getImageWithWidth("button_b",
						width - bottomLeft.getWidth() - bottomRight.getWidth());
				background = Image.createImage(width - 2, height
						- topEdge.getHeight() - bottomEdge.getHeight());
				Image gradient = ImageFactory.createGradient(0xff394a5b, 0xff050910, width - 2, height - bottomEdge.getHeight() - topEdge.getHeight());
				background.getGraphics().drawImage(gradient, 0, 0, Graphics.LEFT | Graphics.TOP);
			}
			Graphics bgG = background.getGraphics();
			if (caption != null && !"".equals(caption)) {
				Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
				bgG.setFont(font);
				bgG.setColor(textColor);
				int capWidth = font.stringWidth(caption);
				// These coordinates are inside the background, which sits one pixel right of x,
				// hence the -1. Width 60 and caption width 30 give capX 14, which lands at x+15,
				// centered. The -4 lifts the caption inside the background, which itself starts
				// below the top edge.
				int capX = (width -capWidth) / 2 - 1;
				int capY = (height - font.getHeight()) / 2 - 4;
				// Pressed and toggled states nudge the content one pixel down and right.
				if (pressed || toggled) {
					capX += 1;
					capY += 1;
				}
				
				bgG.drawString(caption, capX, capY, Graphics.LEFT | Graphics.TOP);
				
			}
			if (icon != null) {
				int icW = icon.getWidth();
				int icH = icon.getHeight();
				int icX = (width - icW) / 2 - 1;
				int icY = (height - icH) / 2 - 4;
				if (pressed || toggled) {
					icX += 1;
					icY += 1;
				}
				bgG.drawImage(icon, icX, icY, Graphics.LEFT | Graphics.TOP);
				// The overlay's bottom-right corner is aligned with the icon's bottom-right
				// corner.
				if (overlay != null)
					bgG.drawImage(overlay, icX + icon.getWidth()
							- overlay.getWidth(), icY + icon.getHeight()
							- overlay.getHeight(), Graphics.LEFT | Graphics.TOP);
			}
			
			dirty = false;
		}
		int x = this.x;
		int y = this.y;
		// The full frame is drawn until makeVisible is called, or whenever the button is pressed
		// or toggled. Otherwise only the icon is drawn, and with no icon nothing is drawn at all.
		if (!visible || pressed || toggled) {
			graphics.drawRotatedImage(topLeft, x, y);
			graphics.drawRotatedImage(topEdge, x + topLeft.getWidth(), y);
			graphics.drawRotatedImage(topRight, x + topLeft.getWidth()
					+ topEdge.getWidth(), y);
			graphics.drawRotatedImage(bottomLeft, x, y + height
					- bottomEdge.getHeight());
			graphics.drawRotatedImage(bottomEdge, x + bottomLeft.getWidth(), y
					+ height - bottomEdge.getHeight());
			graphics.drawRotatedImage(bottomRight, x + bottomLeft.getWidth()
					+ bottomEdge.getWidth(), y + height
					- bottomEdge.getHeight());
			// Black lines at both sides fill the one-pixel columns left by the narrower
			// background, running between the corner heights.
			graphics.setColor(0);
			graphics.drawRotatedLine(x, y + topLeft.getHeight(), x, y + height
					- bottomLeft.getHeight());
			graphics.drawRotatedLine(x + width - 1,
					y + topLeft.getHeight(), x + width - 1, y + height
							- bottomLeft.getHeight());
			graphics.drawRotatedImage(background, x + 1, y
					+ topEdge.getHeight());
		} else if (icon != null) {
			int icW = icon.getWidth();
			int icH = icon.getHeight();
			// In icon-only mode the icon is centered on the whole button, without the background
			// offsets used during the rebuild.
			int icX = (width - icW) / 2;
			int icY = (height - icH) / 2;
			graphics.drawRotatedImage(icon, x + icX, y + icY);
			if (overlay != null)
				graphics.drawRotatedImage(overlay, x + icX
						+ icon.getWidth() - overlay.getWidth(), y + icY
						+ icon.getHeight() - overlay.getHeight());
			
		}
	}

	/**
	 * Width and height stay 0 here, so they must be set through setWidth and setHeight before
	 * paint.
	 */
	public Button() {
		textColor = 0xffffff;
		dirty = true;
	}

	public Button(int width, int height) {
		textColor = 0xffffff;
		dirty = true;
		this.width = width;
		this.height = height;
	}

	/**
	 * Calls Foliant.vibrate, then marks the button pressed so the next paint uses the pressed
	 * images.
	 */
	public final void press() {
		Foliant.vibrate();
		pressed = true;
		dirty = true;
	}

	public final void release() {
		pressed = false;
		dirty = true;
	}


	/**
	 * Leaves the pressed state unchanged, so release has to be called separately.
	 */
	public final void notifyClick() {
		if (listener != null)
			listener.run();
	}

	/**
	 * Both edges are inclusive. With x 10 and width 50, points 10 through 60 hit, one column more
	 * than the width.
	 */
	public final boolean contains(int x, int y) {
		if (x >= this.x && x <= this.x + width && y >= this.y
				&& y <= this.y + height)
			return true;
		else
			return false;
	}

	public final void setIcon(Image icon) {
		this.icon = icon;
		dirty = true;
	}
}
