/*
 * The interface's pictures: PNGs loaded by name from the resources folder /images and kept in a
 * cache, the same picture stretched to a width or a height, the list gradients, the default book
 * cover and the progress bar drawn on a book row.
 */
package app.ui2;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class UiImages {

	private static Hashtable cache = new Hashtable();

	private static Image cover;

	/**
	 * Empties the cache, so that pictures are loaded anew for the current screen size.
	 */
	public static void loadImages() {
		cache = new Hashtable();
		cover = null;
	}

	public static Image getImage(String name) {
		Image image = (Image) cache.get(name);
		if (image == null) {
			try {
				image = Image.createImage("/images/" + name + ".png");
				cache.put(name, image);
			} catch (Exception e) {
			}
		}
		return image;
	}

	/**
	 * The picture stretched to the width, its height kept.
	 */
	public static Image getImageWithWidth(String name, int width) {
		return getScaled(name, Math.max(1, width), 0);
	}

	/**
	 * The picture stretched to the height, its width kept.
	 */
	public static Image getImageWithHeight(String name, int height) {
		return getScaled(name, 0, Math.max(1, height));
	}

	private static Image getScaled(String name, int width, int height) {
		String key = new StringBuffer(name).append('/').append(width).append('x').append(height).toString();
		Image image = (Image) cache.get(key);
		if (image == null) {
			Image source = getImage(name);
			image = CommonUtils.scaleFast(source, width == 0 ? source.getWidth() : width,
					height == 0 ? source.getHeight() : height);
			cache.put(key, image);
		}
		return image;
	}

	/**
	 * Background of a selected row.
	 */
	public static Image getDarkGradient(int width, int height) {
		return getGradient("dark", 0xff4a6a9a, 0xff1a2a4a, width, height);
	}

	/**
	 * Background of a label row.
	 */
	public static Image getLightGradient(int width, int height) {
		return getGradient("light", 0xfff4f4f4, 0xffd8d8d8, width, height);
	}

	private static Image getGradient(String name, int top, int bottom, int width, int height) {
		String key = new StringBuffer(name).append('/').append(width).append('x').append(height).toString();
		Image image = (Image) cache.get(key);
		if (image == null) {
			image = ImageFactory.createGradient(top, bottom, width, height);
			cache.put(key, image);
		}
		return image;
	}

	/**
	 * The cover of a book that has none, sized like a book row's cover.
	 */
	public static Image getCover() {
		if (cover == null) {
			int height = Math.max(Screen.width, Screen.height) / 8;
			int width = (int) (height / 1.52);
			cover = ImageFactory.createGradient(0xff9aa8b8, 0xff5a6878, width, height);
		}
		return cover;
	}

	/**
	 * A bar of the width, filled to the percent (0-100).
	 */
	public static void drawProgressBar(Graphics g, int x, int y, int width, int percent, int color) {
		int done = (width - 2) * Math.min(100, Math.max(0, percent)) / 100;
		g.setColor(color);
		g.fillRect(x, y, width, 7);
		g.setColor(0x3a5a8a);
		g.fillRect(x + 1, y + 1, done, 5);
		g.setColor(0x888888);
		g.drawRect(x, y, width - 1, 6);
	}
}
