/*
 * Persistable that stores an image as raw pixels: width, then height, then width × height ARGB
 * ints, row by row. toBytes reads the pixels with getRGB, and fromBytes rebuilds an image from
 * them with createRGBImage.
 */
package app.ui;

public final class Annotation extends app.ui.Persistable {
	
	private javax.microedition.lcdui.Image image;
	
	/**
	 * A null image counts as zero by zero, so toBytes then writes only the two sizes.
	 */
	private int imageHeight() {
		if (image != null) {
			return image.getHeight();
		}
		return 0;
	}
	
	public final javax.microedition.lcdui.Image getImage() {
		return this.image;
	}
	
	private int imageWidth() {
		if (image != null) {
			return image.getWidth();
		}
		return 0;
	}
	
	public final byte[] toBytes() {
		try {
			java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
			java.io.DataOutputStream dos = new java.io.DataOutputStream(bos);
			dos.writeInt(this.imageWidth());
			dos.writeInt(this.imageHeight());	
			// A 10 by 20 image gives 200 ints, so the array is 8 + 4 × 200 = 808 bytes.
			int[] rgbData = new int[this.imageHeight() * this.imageWidth()];
			if (this.image != null) {
				// The scan length equals the width, so rows sit back to back in rgbData with no
				// gaps.
				this.image.getRGB(rgbData,
					 0,
					 this.imageWidth(),
					 0,
					 0,
					 this.imageWidth(),
					 this.imageHeight());
			}
			for (int i = 0; i < (this.imageWidth() * this.imageHeight()); i++) {
				dos.writeInt(rgbData[i]);
			}
			dos.flush();
			return bos.toByteArray();
		} catch (java.lang.Throwable e) {
			throw rethrow(e);
		}
	}
	
	/**
	 * Truncated data makes readInt throw EOFException, rethrown unchecked, and image keeps its old
	 * value.
	 */
	public final void fromBytes(byte[] b) {
		try {
			java.io.ByteArrayInputStream bis = new java.io.ByteArrayInputStream(b);
			java.io.DataInputStream dis = new java.io.DataInputStream(bis);
			int w, h;
			w = dis.readInt();
			h = dis.readInt();	
			int[] rgb = new int[w * h];
			for (int i = 0; i < rgb.length; i++) {
				rgb[i] = dis.readInt();
			}
			// With processAlpha false the alpha bytes are ignored and every pixel comes out
			// opaque.
			this.image =
				javax.microedition.lcdui.Image.createRGBImage(rgb,
				w,
				h,
				false);
		} catch (java.lang.Throwable e) {
			throw rethrow(e);
		}
	}
	
	public final java.lang.String getTypeName() {
		return "si1";
	}
	
	public Annotation(javax.microedition.lcdui.Image image) {
		this.image = image;
	}
	
	/**
	 * Leaves image null until fromBytes sets it.
	 */
	public Annotation() {
	}
	
	// Rethrows a checked exception without declaring it.
	private static <T extends java.lang.Throwable> java.lang.RuntimeException rethrow(java.lang.Throwable thrown) throws T {
		throw (T) thrown;
	}

}
