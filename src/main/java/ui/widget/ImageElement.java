/*
 * Draws an inline picture within a chain of elements. While no picture is set, it shows a loading
 * placeholder with text or, in the error state, a broken-image box; once set, the picture is
 * centred horizontally. Setting the picture or the state queues a repaint of the owner on the
 * display's event thread.
 */
package ui.widget;

import app.reader.ItemListBase;
import app.ui2.CommonUtils;
import app.ui2.UiImages;
import i18n.Strings;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Foliant;

public final class ImageElement extends Element {
	public ItemListBase owner;

	private int state = STATE_LOADING;

	public final static int STATE_LOADING = 1;

	public final static int STATE_ERROR = 2;

	private Image loadingImage;

	private Image brokenImage;

	public int width;

	private Image image;

	private int padding = 5;

	/**
	 * Zero while no picture is set, so getHeight falls back to its fixed placeholder height.
	 */
	private int imageHeight() {
		return (image == null) ? 0 : image.getHeight();
	}

	private int imageWidth() {
		return (image == null) ? 0 : image.getWidth();
	}

	public void setImage(Image image) {
		this.image = image;
		refresh();
	}

	// The loader's thread hands the repaint to the event thread, where the view reads its book
	private void refresh() {
		Display.getDisplay(Foliant.midlet).callSerially(new Runnable() {
			public void run() {
				repaintOwner();
			}
		});
	}

	private void repaintOwner() {
		// Without an owner nothing is repainted, though the new picture or state is still kept for
		// the next draw.
		if (owner != null) {
			owner.paint(); // FIMXE перерисовываем все!
			if (owner != null) {
				owner.paint();
				Foliant.mainCanvas.flushGraphics();
			}
		}
	}

	public int gap;

	public void setState(int state) {
		this.state = state;
		refresh();
	}

	public int getHeight() {
		if (imageHeight() == 0) {
			return 50;
		} else {
			// For example, a 100-pixel-high picture with padding 5 reserves 110 pixels.
			return imageHeight() + (padding * 2);
		}
	}

	public int getSize() {
		return 500;
	}

	public void layout() {
	}

	public String altText;

	/**
	 * Each icon is loaded on first use and then cached for later draws.
	 */
	private Image getLoadingImage() {
		if (loadingImage == null) {
			loadingImage = UiImages.getImage("image_loading");
		}
		return loadingImage;
	}

	private Image getBrokenImage() {
		if (brokenImage == null) {
			brokenImage = UiImages.getImage("image_broken");
		}
		return brokenImage;
	}

	public void draw(Graphics g, int offsetX, int offsetY, int backgroundColor, boolean highlighted) {
		int height = getHeight();

		g.setColor(backgroundColor);
		// The row area is cleared to the background before any branch draws, so switching between
		// placeholder and picture leaves no remnants.
		g.fillRect(0, posY, width, height);

		if (image == null) {
			if (state == STATE_LOADING) {
				int textColor = 0x61AD03;
				Font font = CommonUtils.createFont(2, 18);
				g.setFont(font);
				String str = Strings.get("loadingImage");
				g.setColor(textColor);
				// The width of the icon, a 5-pixel gap and the text, measured together so the
				// group can be centred as one.
				int stringLength = 5 + font.stringWidth(str) + getLoadingImage().getWidth();
				int localOffsetX = (width - stringLength) / 2;

				g.drawImage(getLoadingImage(), localOffsetX, posY + (getHeight() - font.getHeight()) / 2, 0);

				g.drawString(str, localOffsetX + (5 + getLoadingImage().getWidth()), posY + (getHeight() - font.getHeight()) / 2, 0);

				// The grey frame is 20 pixels wider than the icon-and-text group, so it extends 10
				// pixels past it on each side.
				stringLength += 20;
				int altWidth = stringLength;
				g.setColor(0xaaaaaa);
				g.drawRect((width - altWidth) / 2, posY + padding, altWidth, getHeight() - (padding * 2));
			}
			else if (state == STATE_ERROR) {
				// The broken icon is centred inside a 40-by-40 frame that starts padding pixels
				// below posY.
				g.drawImage(getBrokenImage(), (width - getBrokenImage().getWidth()) / 2, posY + padding + (40 - getBrokenImage().getHeight()) / 2, 0);
				g.setColor(0xaaaaaa);
				g.drawRect((width - 40) / 2, posY + padding, 40, 40);
			}
		}
		else {
			int localOffsetX = (width - (imageWidth() == 0 ? 60 : imageWidth())) / 2;
			int localOffsetY = posY;
			g.drawImage(image, localOffsetX, localOffsetY, 0);
		}
	}

	public void setWidth(int width) {
	}
}
