package ui.widget;

import app.controller.ThemeManager;
import app.ui.BookState;
import app.ui.Note;

import javax.microedition.lcdui.Graphics;

public abstract class Element {

	public int posY;

	public int parentId;

	/** End offset in the source text; parentId is the start offset. */
	public int span;

	public int posX;

	private int fontMode;

	private BookState font;

	public Element next;

	public Element previous;

	public final boolean overlapsY(int start, int end) {
		if (posY + getHeight() <= start || posY >= end) {
			return false;
		}
		return true;
	}

	// only the lower bound 0 is checked, start is not used
	public boolean isVisible(int start, int end) {
		if (posY < 0 || posY + getHeight() >= end)
			return false;
		return true;
	}

	public abstract int getHeight();

	public abstract int getSize();

	// an explicitly set style wins, otherwise the active theme's style for fontMode
	public final BookState getFont() {
		if (font != null)
			return font;

		Note theme;
		theme = ThemeManager.instance.getActiveTheme();
		switch (fontMode) {

		case 1:
		default:
			return theme.textStyle;
		case 2:
			return theme.titleStyle;
		case 3:
			return theme.annotationStyle;
		case 4:
			return theme.poemStyle;

		}
	}

	public void setFontMode(int fontMode) {
		this.fontMode = fontMode;
	}

	public void setFont(BookState font) {
		this.font = font;
	}

	public final boolean isSameGroup(Element element) {
		if (element.parentId == parentId) {
			return true;
		} else {
			return false;
		}
	}

	public abstract void layout();

	public abstract void setWidth(int i);

	public abstract void draw(Graphics g, int startX, int startY, int selectionColor, boolean accelerated);

}
