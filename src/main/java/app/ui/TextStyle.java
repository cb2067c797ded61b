/*
 * Describes how a run of text is drawn and measured. When the text field is empty it uses a
 * platform font; otherwise it uses a bitmap font read from the file path held in text. getHeight,
 * measureWidth and draw all call load lazily. load builds the platform font once, or takes a glyph
 * table from FontRegistry's cache keyed by path and color, parsing the file and caching the result
 * when none is found. applyOptions derives a modified copy from an ItemKey's flags.
 */
package app.ui;

import app.controller.FontRegistry;
import ui.widget.ItemKey;
import app.ui2.CommonUtils;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextStyle {
	private boolean strikethrough;
	private Font font;
	private boolean underline;
	private Hashtable glyphs;
	private int height;
	private int script;
	private String text = "";
	private int color;
	private int size;
	private boolean bold;
	private boolean italic;

	public TextStyle(String text, int color, int size, boolean bold,
			boolean italic) {
		this.size = 40;
		script = 0;
		this.text = text;
		this.color = color;
		this.size = size;
		this.bold = bold;
		this.italic = italic;
		underline = false;
		strikethrough = false;
		script = 0;
	}

	/**
	 * Copies style attributes only; the font and glyph table stay null, so the copy runs load
	 * again on its first use.
	 */
	private TextStyle(TextStyle style) {
		size = 40;
		script = 0;
		text = style.text;
		color = style.color;
		size = style.size;
		bold = style.bold;
		italic = style.italic;
		underline = style.underline;
		strikethrough = style.strikethrough;
		script = style.script;
	}

	/**
	 * Text stays empty, so this style uses a platform font of size 40 and color 0 until changed.
	 */
	public TextStyle() {
		size = 40;
		script = 0;
	}

	public TextStyle(String text, int color) {
		size = 40;
		script = 0;
		this.text = text;
		this.color = color;
		bold = false;
	}

	/**
	 * For a platform font, every attribute except text is compared. For a bitmap font only path,
	 * color, bold and strikethrough are compared, so differences in size, italic, underline and
	 * script are ignored.
	 */
	public final boolean equals(Object style) {
		TextStyle s = (TextStyle) style;
		
		if (isEmpty())
			return s.color == color && s.size == size && s.bold == bold
					&& s.italic == italic && s.underline == underline
					&& s.strikethrough == strikethrough && s.script == script;
			if (s.text.equals(text) && s.color == color && s.bold == bold && s.strikethrough == strikethrough)
				return true;
			else
				return false;
	}

	public final String getText() {
		return text;
	}

	public final void setText(String text) {
		this.text = text;
	}

	public final int getColor() {
		return color;
	}

	public final void setColor(int color) {
		this.color = color;
	}

	public final int getSize() {
		return size;
	}

	public final void setSize(int size) {
		this.size = size;
	}

	public final boolean isBold() {
		return bold;
	}

	public final void setBold(boolean bold) {
		this.bold = bold;
	}

	public final boolean isItalic() {
		return italic;
	}

	public final void setItalic(boolean italic) {
		this.italic = italic;
	}

	public final boolean isUnderline() {
		return underline;
	}

	public final void setUnderline(boolean underline) {
		this.underline = underline;
	}

	public final boolean isStrikethrough() {
		return strikethrough;
	}

	public final void setStrikethrough(boolean strikethrough) {
		this.strikethrough = strikethrough;
	}

	public final int getScript() {
		return script;
	}

	public final void setScript(int script) {
		this.script = script;
	}

	/**
	 * For a platform font, each call refreshes height from the font.
	 */
	public final int getHeight() {
		load();
		return height;
	}

	public final boolean isEmpty() {
		return text.equals("");
	}

	/**
	 * A platform font measures with Font.stringWidth. A bitmap font sums each known character's
	 * advance, adding size/20 (at least 1) per glyph when bold; characters missing from the table
	 * add nothing. With size 40 and bold, "ab" with advances 10 and 12 gives 10+2+12+2 = 26.
	 */
	public final int measureWidth(String text) {
		
		load();
		if (isEmpty()) {
			return font.stringWidth(text);
		} else {
			
			int width = 0;
			for (int i = 0; i < text.length(); i++) {
				Glyph g = null;
				
				
				// The char widens to an Integer key, which can't collide with the String "height"
				// entry in the same table.
				if ((g = (Glyph) glyphs.get(new Integer(text.charAt(i)))) != null) {
					width += g.advance
							+ (bold ? (size / 20 == 0 ? 1 : size / 20) : 0);
					
				}
			}
	
			return width;
		}
	}

	/**
	 * Draws in the style color and restores the previous color afterwards.
	 */
	public final void draw(Graphics graphics, String text, int x, int y) {
		load();
		int oldColor = graphics.getColor();
		graphics.setColor(color);
		if (!isEmpty()) {
			int offset = 0;
			for (int i = 0; i < text.length(); i++) {
				Glyph g = null;

				// Glyph tops sit at y plus the glyph's offsetY plus three quarters of the font
				// height. For example, height 20 adds 15.
				if ((g = (Glyph) glyphs.get(new Integer(text.charAt(i)))) != null && g.image != null) {
					graphics.drawImage(g.image, x + g.offsetX + offset, y
							+ g.offsetY + getHeight() * 3 / 4,
							Graphics.LEFT | Graphics.TOP);
					// bitmap glyphs are emboldened by redrawing them shifted right
					if (bold) {
						// Each extra copy is one pixel further right, with size/20 copies and a
						// minimum of 1: size 40 gives 2, size 12 gives 1.
						int thickness = size / 20 == 0 ? 1 : size / 20;
						for (int j = 1; j <= thickness; j++)
							graphics.drawImage(g.image, x + g.offsetX + offset
									+ j, y + g.offsetY + getHeight() * 3 / 4,
									Graphics.LEFT | Graphics.TOP);

					}
				}
				// A glyph without an image, such as a zero-sized one, still advances the pen; an
				// unknown character doesn't move it.
				if (g != null)
					offset += g.advance;
			}

		} else {
			graphics.setFont(font);
			// Script -1 moves platform text down by a quarter of the height, and script 1 moves it
			// up by a third. For height 16 that is +4 or -5.
			if (script == -1)
				y += getHeight() / 4;
			else if (script == 1)
				y -= getHeight() / 3;
			graphics.drawString(text, x, y, Graphics.LEFT | Graphics.TOP);
		}
		// The bar sits at mid-height of the possibly shifted y. It is height/10 thick, with a
		// minimum of 1, and spans measureWidth of the drawn text.
		if (strikethrough) {
			int thickness = getHeight() / 10;
			if (thickness == 0)
				thickness = 1;
			graphics.fillRect(x, y + getHeight() / 2, measureWidth(text),
					thickness);
		}
		graphics.setColor(oldColor);
	}

	private void load() {
		
		// an empty text means a system font, otherwise text is the path of a bitmap font file
		if (isEmpty()) {
			// The Font is built once, from bold, italic, underline and size.
			if (font == null) {
				font = CommonUtils.createFont(
						(bold ? Font.STYLE_BOLD : 0)
								| (italic ? Font.STYLE_ITALIC : 0)
								| (underline ? Font.STYLE_UNDERLINED : 0), size);

			}
			height = font.getHeight();
			return;
		}
		
		if (glyphs == null) {
			
			// Glyph images are tinted with the style color while loading, so the cache key holds
			// the color as well as the path.
			glyphs = FontRegistry.instance.getCached(text, color);
			if (glyphs != null) {
				// a cached table keeps the font's height beside the glyphs
				height = ((Integer) glyphs.get("height")).intValue();
			}
			
			if (glyphs == null) {
		
				glyphs = new Hashtable(256);
				
				try {
					// The file holds a header string, the font height, the first and last
					// character codes, then one record per code in that range. Each record is
					// code, width, height, x and y offsets, advance, then width*height pixel ints.
					FileConnection fc = (FileConnection) Connector.open(text,
							Connector.READ);
					InputConnection ic = fc;
					// This local size, the byte array named font, and the height read inside the
					// loop shadow the fields of the same names within this block. So the height
					// field keeps the header value.
					int size = (int) fc.fileSize();
					byte font[] = new byte[size];
					ic.openInputStream().read(font);
					ByteArrayInputStream bais = new ByteArrayInputStream(font);
					DataInputStream dis = new DataInputStream(bais);
					// leading header string is skipped
					dis.readUTF();
					height = dis.readInt();
					int firstChar = dis.readInt();
					int lastChar = dis.readInt();
					int r = color >> 16 & 0xff;
					int g = color >> 8 & 0xff;
					int b = color & 0xff;
					// One record is read per value from firstChar to lastChar inclusive; for
					// example, 32 to 126 reads 95 records. The code stored in each record, not the
					// loop counter, becomes the key.
					for (; firstChar <= lastChar; firstChar++) {
						int ch = dis.readInt();
						int width = dis.readInt();
						int height = dis.readInt();
						int offsetX = dis.readInt();
						int offsetY = dis.readInt();
						int advance = dis.readInt();
						// Negative sizes, or more pixel data than bytes left (each pixel int takes
						// 4), stop parsing. The long product keeps large sizes from overflowing
						// int.
						if (width < 0 || height < 0
								|| (long) width * height * 4 > dis.available())
							throw new IOException();
						Glyph glyph = new Glyph();
						glyph.offsetX = offsetX;
						glyph.offsetY = offsetY;
						glyph.advance = advance;
						
						// A zero-area glyph gets no image but keeps its offsets and advance.
						if (width * height > 0) {
							// each stored value is the alpha of one pixel, tinted with the style color
							int colors[] = new int[width * height];
							// Only the low byte of each int becomes alpha. Color 0x102030 with a
							// stored value of 128 gives pixel 0x80102030.
							for (int i = 0; i < width * height; i++)
								colors[i] = (dis.readInt() & 0xff) << 24 | r
										<< 16 | g << 8 | b;

							glyph.image = Image.createRGBImage(colors, width,
									height, true);
						}
						glyphs.put(new Integer(ch), glyph);
						
					}
				} catch (IOException exception) {
				}
				// Reached after success or after any IOException, which the empty catch swallows.
				// Glyphs parsed before a failure stay, and the partial or empty table is cached
				// with the current height field.
				glyphs.put("height", new Integer(height));
				FontRegistry.putCached(glyphs, text, color);
			}
		}
	}

	public final TextStyle copy() {
		return new TextStyle(this);
	}

	/**
	 * Options only switch attributes on, never off. centered sets script -1 and rightAligned sets
	 * script 1, so rightAligned wins when both are set. justified sets a fixed color and turns
	 * underline on.
	 */
	public final TextStyle applyOptions(ItemKey options) {
		TextStyle style = copy();
		if (options.bold)
			style.bold = options.bold;
		if (options.italic)
			style.italic = options.italic;
		if (options.underlined)
			style.underline = options.underlined;
		if (options.struckThrough)
			style.strikethrough = options.struckThrough;
		if (options.centered)
			style.script = -1;
		if (options.rightAligned)
			style.script = 1;
		if (options.justified) {
			style.color = 0xff0000ff;
			style.underline = true;
		}
		return style;
	}
}
