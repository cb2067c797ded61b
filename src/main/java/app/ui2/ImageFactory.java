/*
 * Builds a vertical gradient image: createGradient blends two ARGB colours channel by channel into
 * one colour per row, then repeats each row colour across the width; the instance fields only hold
 * an optional image or name.
 */
package app.ui2;

import javax.microedition.lcdui.Image;

public final class ImageFactory {

    Image image;
    String name;

    /**
     * Constructor
     *
     */
    public ImageFactory(String name) {
    	this.name = name;
    }

    /**
     * Constructor
     *
     */
    public ImageFactory(Image image) {
        this.image = image;
    }

    /**
     * Constructor
     *
     */
    public ImageFactory() {
    }

    /**
     * Builds a vertical gradient image that goes from topColor to bottomColor.
     */
    public static Image createGradient(int topColor, int bottomColor, int width, int height) {
    	int[] line = new int[height];
    	for (int i = 0; i < height; i++) {
    		// percent falls from height on the top row to 0 on the bottom row; for height 3 it is
    		// 3, 1, 0, so the middle row is one third top colour.
    		int percent = height * (height - 1 - i) / (height - 1);
    		line [i] = ((((topColor >>> 8 * 3) * percent + (bottomColor >>> 8 * 3) * (height - percent) ) / height) << 8 * 3) |
    		(((((topColor >> 8 * 2) & 0xff) * percent + ((bottomColor >> 8 * 2) & 0xff) * (height - percent))/height) << 8 * 2) |
    		(((((topColor >> 8 * 1) & 0xff) * percent + ((bottomColor >> 8 * 1) & 0xff) * (height - percent))/height) << 8 * 1) |
    		(((((topColor >> 8 * 0) & 0xff) * percent + ((bottomColor >> 8 * 0) & 0xff) * (height - percent))/height));
    	}
    	int[] rgb = new int[width * height];
    	for (int j = 0; j < height; j++) {
    		for (int k = 0; k < width; k++)
    			rgb[j * width + k] = line[j];
    	}
		return Image.createRGBImage(rgb, width, height, true);
    	
    }

    
}
