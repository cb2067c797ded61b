/*
 * Shows a book as a vertical chain of Element pages taken from a reader picked by file format,
 * painting them into an off-screen image that is then copied to the screen. The render mode
 * selects drag scrolling with fling and snap, a horizontal slide between two page buffers, or an
 * instant page turn. currentPage is the top page on screen and lastDrawnPage the bottom one, both
 * set while painting; the page-turn methods start from them, so a paint must come before any turn.
 * After each move the top visible text offset is stored as a bookmark, and search hits are stepped
 * through with a Toolbar overlay.
 */
package app.reader;

import app.account.Bookmark;
import app.account.BookRecord;
import app.account.OffsetIndex;
import app.controller.AppContext;
import app.controller.BookmarkStore;
import app.game.view.GameCanvasView;
import ui.widget.Element;
import ui.widget.GroupItem;
import ui.widget.ItemLink;
import ui.widget.RowGroup;
import app.reader.menu.Toolbar;
import app.reader2.HtmlReader;
import app.reader2.PlainTextSource;
import app.reader2.TextReader;
import app.ui.FileEntry;
import app.ui2.CommonUtils;
import app.ui2.Platform;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BookView extends ItemListBase {
	private Image pageImage; // buffer holding the visible page
	private Image backImage; // buffer holding the adjacent page while sliding
	private Graphics pageGraphics;
	private Graphics backGraphics;
	// 1: drag scrolling, 2: sliding page turn, 3: page turn without animation
	private int renderMode = 1;
	/**
	 * Top page on screen; its posY is its top edge relative to the view and is negative when the
	 * page begins above the view.
	 */
	public Element currentPage;
	/**
	 * Bottom page reached by the latest paint or shift; turnToNext starts the next screen from its
	 * bottom edge.
	 */
	private Element lastDrawnPage;
	private BookRecord bookPosition;
	/**
	 * Horizontal slide offset in mode 2, positive while dragged right; returned to 0 after each
	 * finished or cancelled slide.
	 */
	private int dragOffset;
	/**
	 * Width of the background strip painted between the two pages during a slide.
	 */
	private int gapWidth = 20;
	/**
	 * Record which neighbour is currently rendered into backImage during a drag, so a change of
	 * direction can undo the earlier turn first.
	 */
	private boolean leftTurned = false;
	private boolean rightTurned = false;
	/**
	 * Fling or snap distances; stepIndex points at the next entry to use, counting down from the
	 * last one.
	 */
	private int[] scrollSteps;
	private int stepIndex = 0;
	private boolean animating = false;
	private boolean busy = false;
	private boolean pressed = false;
	private Toolbar overlay;
	/**
	 * Text offset to open at, taken from the bookmark; 0 when there is none.
	 */
	private int startOffset;
	/**
	 * Set when a turn found no further page; paintSlide then fills the empty side with background
	 * instead of backImage.
	 */
	private boolean reachedStart = false;
	private boolean reachedEnd = false;
	public boolean ready = true;
	
	public BookView(GameCanvasView screen, BookRecord bookPosition, Bookmark bookmark) {
		ready = false;
		this.screen = screen;
		if (bookPosition.isFb2()) {
			provider = new TextReader(bookPosition);
		} else if (bookPosition.isEpub()) {
			provider = new HtmlReader(bookPosition.sourcePath, bookPosition.getEncoding());
		} else {
			provider = new PlainTextSource(bookPosition.sourcePath, bookPosition.getEncoding());
		}
		// Without a passed bookmark the stored position for this book is used; if that is null
		// too, startOffset stays 0.
		if (bookmark == null)
			bookmark = BookmarkStore.instance.findPosition(bookPosition);
		if (bookmark != null)
			startOffset = bookmark.pageIndex;
		this.bookPosition = bookPosition;
		initRenderMode();
	}

	/**
	 * Opens a bare file with no BookRecord, so saveBookmark stores nothing and toFraction divides
	 * by the provider length.
	 */
	public BookView(GameCanvasView screen, FileEntry file) {
		// The extension test ignores case, so "Book.FB2" opens with TextReader; every other
		// extension is read as plain text in win1251.
		if (file.path.toLowerCase().endsWith(".fb2")) {
			provider = new TextReader(file.key, null);
		} else if (file.path.toLowerCase().endsWith(".epub")) {
			provider = new HtmlReader(file.key, null);
		} else {
			provider = new PlainTextSource(file.key, "win1251");
		}
		this.screen = screen;
		initRenderMode();
	}

	private void initRenderMode() {
		// Key-only devices always get mode 3; pointer devices use the profile's scrollMode.
		if (screen.hasPointerEvents()) {
			renderMode = AppContext.instance.getProfile().scrollMode;
		} else {
			renderMode = 3;
		}
	}

	public final void setWidth(int width) {
		pageImage = null;
		// Read before re-layout, because afterwards the rows this offset was computed from have
		// moved.
		int focus = getFocusIndex();
		if (currentPage != null)
			currentPage.setWidth(width);
		super.setWidth(width);
		// the rows are laid out anew for the width: the first visible word stays at the top
		if (currentPage != null)
			currentPage.posY = computeTargetOffset(focus);
	}

	public final void setHeight(int height) {
		// Dropping the buffer makes ensurePageBuffers rebuild it at the new height on the next
		// paint.
		pageImage = null;
		super.setHeight(height);
	}

	private void ensurePageBuffers() {
		if (pageImage == null) {
			pageImage = Image.createImage(getWidth(), getHeight());
			pageGraphics = pageImage.getGraphics();
			// The back buffer is needed only for sliding; setMode(2) creates it when the mode
			// changes later.
			if (renderMode == 2) {
				backImage = Image.createImage(getWidth(), getHeight());
				backGraphics = backImage.getGraphics();
			}
		}
		if (currentPage == null) {
			// currentPage is set before paint() runs, so the nested ensurePageBuffers call inside
			// paint skips this block.
			currentPage = loadAt(startOffset);
			currentPage.posY = computeTargetOffset(startOffset);
			// The first paint sets lastDrawnPage, which snapToPage needs to measure the gap below
			// the text.
			if (renderMode == 1) {
				paint();
				snapToPage();
			}
			saveBookmark(0);
		}
	}

	/**
	 * Renders into any target, mainly backImage, which only reaches the screen through paintSlide.
	 */
	private void drawPage(Graphics graphics) {
		paintPages(getHeight(), graphics);
	}

	public final void paint() {
		ensurePageBuffers();
		paintPages(getHeight(), pageGraphics);
	}

	private void paintPages(int height, Graphics graphics) {
		ensurePageBuffers();
		graphics.setColor(getStyle().backgroundColor);
		graphics.fillRect(0, 0, getWidth(), height);
		// Paged modes test pages with overlapsY and pass true to draw, drag mode uses isVisible
		// and false; both loops stack pages the same way.
		if (renderMode == 2 || renderMode == 3) {
			Element page = currentPage;
			int y = page.posY;
			while (page.overlapsY(0, height)) {
				lastDrawnPage = page;
				y += page.getHeight();
				page.draw(graphics, 0, height, getStyle().backgroundColor, true);
				// Each following page is placed at the running y. Example: view 400, currentPage
				// at -50 with height 300 is drawn, the next goes at 250 and is drawn, a third at
				// 550 stops the loop. loadNext returns null at the end of the book.
				page = loadNext(page);
				if (page == null)
					break;
				page.posY = y;
			}
		}
		if (renderMode == 1) {
			Element page = currentPage;
			int y = page.posY;
			while (page.isVisible(0, height)) {
				lastDrawnPage = page;
				y += page.getHeight();
				page.draw(graphics, 0, height, getStyle().backgroundColor, false);
				page = loadNext(page);
				if (page == null)
					break;
				page.posY = y;
			}
		}
		// Only a render into the main buffer is copied to the screen.
		if (pageGraphics.equals(graphics))
			screen.drawRotatedImage(pageImage, getX(), getY());
		notifyOverlay();
	}

	public final void resetBusy() {
		busy = false;
	}

	public final void onDrag(int x, int y) {
		pressed = true;
		if (renderMode == 1) {
			// Moves the text by the vertical pointer movement since the last reported position.
			shiftPages(y - screen.getPointerY(0));
		}
		if (renderMode == 2) {
			// Horizontal movement accumulates so paintSlide can draw both pages at the total
			// offset.
			int delta = x - screen.getPointerX();
			dragOffset += delta;
			if (dragOffset > 0 && !rightTurned) {
				// After a leftward drag the model already sits one page ahead; one turn back
				// restores the shown page and the second reaches the previous one, which is
				// rendered into backImage. The forward case below mirrors this.
				if (leftTurned) {
					turnToPrevious();
					drawPage(backGraphics);
				}
				turnToPrevious();
				drawPage(backGraphics);
				rightTurned = true;
				leftTurned = false;
			}
			if (dragOffset < 0 && !leftTurned) {
				if (rightTurned) {
					turnToNext();
					drawPage(backGraphics);
				}
				turnToNext();
				drawPage(backGraphics);
				leftTurned = true;
				rightTurned = false;
			}
			paintSlide();
		}
	}

	public final void onDragRelease(int y) {
		if (renderMode == 1) {
			if (pressed) {
				int delta = y - screen.getPointerY(1);
				// A release movement under 5 pixels starts no fling; larger ones are capped at 30
				// pixels in either direction.
				if (Math.abs(delta) >= 5) {
					if (Math.abs(delta) > 30)
						delta = 30 * (delta / Math.abs(delta));
					// Fills the steps 0, 1, ... n-1 with the movement's sign, and stepIndex ends
					// on the largest. Example: delta -12 gives 0, -1, ... -11 with stepIndex 11.
					scrollSteps = new int[Math.abs(delta)];
					for (int step = 0; step < Math.abs(delta); step++) {
						scrollSteps[step] = step * (delta / Math.abs(delta));
						stepIndex = step;
					}
					startAnimation();
				}
			}
			snapToPage();
		}
		if (renderMode == 2 && dragOffset != 0) {
			int direction = 1;
			int[] steps = null;
			if (dragOffset > 0) {
				// Dragged more than a fifth of the width with a neighbour present: the slide
				// finishes over the remaining distance. Example: width 240, gap 20, drag 60 gives
				// 200 more pixels.
				if (dragOffset > getWidth() / 5 && !reachedStart) {
					steps = CommonUtils.splitValue(getWidth() + gapWidth - dragOffset);
				} else {
					// A short drag or a drag at the book start slides back, and turnToNext undoes
					// the turn made while dragging.
					direction = -1;
					steps = CommonUtils.splitValue(dragOffset);
					if (!reachedStart)
						turnToNext();
				}
			}
			if (dragOffset < 0) {
				if (-dragOffset > getWidth() / 5 && !reachedEnd) {
					direction = -1;
					steps = CommonUtils.splitValue(getWidth() + gapWidth + dragOffset);
				} else {
					steps = CommonUtils.splitValue(-dragOffset);
					if (!reachedEnd)
						turnToPrevious();
				}
			}
			int delay = AppContext.instance.getProfile().animationDelay;
			// CommonUtils.splitValue breaks the distance into steps, used here from last to first
			// with one flushed frame and one delay each.
			for (int step = steps.length - 1; step >= 0; step--) {
				dragOffset += steps[step] * direction;
				paintSlide();
				screen.flushGraphics(getX(), getY(), getWidth(), getHeight());
				try {
					Thread.sleep(delay);
				} catch (InterruptedException ignored) {
				}
			}
			// Reset before paint so the page the model now holds is drawn unshifted into
			// pageImage.
			dragOffset = 0;
			leftTurned = false;
			rightTurned = false;
			paint();
		}
		// Every release stores the position as kind 0, whatever the mode.
		saveBookmark(0);
		pressed = false;
	}

	private void paintSlide() {
		screen.setColor(getStyle().backgroundColor);
		// Dragged left: the current page moves left and the next one follows after the gap.
		// Example: width 240, offset -100 draws the page at -100, the gap at 140 and the next page
		// at 160.
		if (dragOffset < 0) {
			screen.drawRotatedImage(pageImage, dragOffset, getY());
			screen.fillRotatedRect(dragOffset + pageImage.getWidth(), getY(), gapWidth, getHeight());
			if (reachedEnd) {
				screen.fillRotatedRect(dragOffset + pageImage.getWidth() + gapWidth, getY(), getWidth(), getHeight());
			} else {
				screen.drawRotatedImage(backImage, dragOffset + pageImage.getWidth() + gapWidth, getY());
			}
		}
		// Dragged right: the previous page sits left of the gap and the current page is drawn at
		// the offset.
		if (dragOffset > 0) {
			if (reachedStart) {
				screen.fillRotatedRect(dragOffset - gapWidth - backImage.getWidth(), getY(), getWidth(), getHeight());
			} else {
				screen.drawRotatedImage(backImage, dragOffset - gapWidth - backImage.getWidth(), getY());
			}
			screen.fillRotatedRect(dragOffset - gapWidth, getY(), gapWidth, getHeight());
			screen.drawRotatedImage(pageImage, dragOffset, getY());
		}
		notifyOverlay();
	}

	private void startAnimation() {
		// A second call while an animation runs does nothing; the static helpers at the end of the
		// class clear animating and busy.
		if (animating)
			return;
		animating = true;
		busy = true;
		ScrollLoop loop = new ScrollLoop(this);
		Thread thread = new Thread(loop);
		thread.start();
	}

	private void snapToPage() {
		// Keeps the empty space above the text to at most a third of the view. Example: height 300
		// and posY 150 scroll up by 50.
		if (currentPage.posY > getHeight() / 3) {
			startScroll(CommonUtils.splitValue(-(currentPage.posY - (getHeight() / 3))));
			return;
		}
		// Same limit for space below the last page. Example: height 300 and the last page ending
		// at 150 scroll down by 50.
		if (lastDrawnPage.posY + lastDrawnPage.getHeight() < getHeight() - getHeight() / 3) {
			startScroll(CommonUtils.splitValue((getHeight() - getHeight() / 3) - (lastDrawnPage.posY + lastDrawnPage.getHeight())));
		}
	}

	private void startScroll(int[] steps) {
		scrollSteps = steps;
		// Steps are used from the last entry back to the first, as in animateSteps.
		stepIndex = steps.length - 1;
		startAnimation();
	}

	public final void onPointerPressed(int x, int y) {
		// The overlay gets the tap first; a handled tap turns no page.
		if (overlay != null)
			if (overlay.handlePointer(x, y))
				return;
		if (renderMode == 2 || renderMode == 3) {
			// In paged modes the right half turns forward and the left half back; the slide runs
			// only in mode 2 and when a neighbouring page exists.
			if (x > getWidth() / 2) {
				turnToNext();
				if (renderMode == 2 && !reachedEnd) {
					animateCurl(-1);
				} else {
					paint();
				}
			} else {
				turnToPrevious();
				if (renderMode == 2 && !reachedStart) {
					animateCurl(1);
				} else {
					paint();
				}
			}
		}
		if (renderMode == 1) {
			// In drag mode a tap scrolls one full view height; a tap on the lower half moves the
			// text up.
			if (y > getHeight() / 2) {
				animateSteps(CommonUtils.splitValue(getHeight()), -1);
			} else {
				animateSteps(CommonUtils.splitValue(getHeight()), 1);
			}
			paint();
		}
	}

	private void animateCurl(int direction) {
		// The model was already turned, so this renders the new page into backImage before sliding
		// it in over width plus gap.
		drawPage(backGraphics);
		int[] steps = CommonUtils.splitValue(getWidth() + gapWidth);
		int delay = AppContext.instance.getProfile().animationDelay;
		for (int step = steps.length - 1; step >= 0; step--) {
			dragOffset += steps[step] * direction;
			paintSlide();
			screen.flushGraphics(getX(), getY(), getWidth(), getHeight());
			try {
				Thread.sleep(delay);
			} catch (InterruptedException ex) {
			}
		}
		// Copies the slid-in page into the main buffer so it matches the new page without a
		// repaint.
		pageGraphics.drawImage(backImage, 0, 0, 0);
		dragOffset = 0;
	}

	private void notifyOverlay() {
		if (overlay != null)
			overlay.paint();
	}

	public final void onKeyPressed(int key) {
		if (key == Canvas.DOWN) {
			if (overlay == null) {
				turnToNext();
			}
			saveBookmark(0);
		} else if (key == Canvas.UP) {
			if (overlay == null) {
				turnToPrevious();
			}
			saveBookmark(0);
		} else if (key == Canvas.FIRE) {
			if (overlay != null)
				overlay.closeResults();
		} else if (key == Canvas.LEFT || key == -7 && Platform.isBackKeyMapped()) {
			if (overlay == null) {
				turnToPrevious();
			} else {
				overlay.previousHit();
			}
			saveBookmark(0);
		} else if (key == Canvas.RIGHT) {
			if (overlay == null) {
				turnToNext();
			} else {
				overlay.nextHit();
			}
			saveBookmark(0);
		}
		paint();
	}

	private void shiftPages(int shift) {
		currentPage.posY += shift;
		// The top page has scrolled fully above the view: later pages are taken until one is
		// visible, keeping the old top page if the book ends.
		if (currentPage.posY + currentPage.getHeight() < 0) {
			Element page = currentPage;
			while (!page.isVisible(0, getHeight())) {
				page = loadNext(page);
				if (page == null) {
					page = currentPage;
					break;
				}
				page.posY += shift;
			}
			currentPage = page;
		} else if (currentPage.posY > 0) {
			Element page = loadPrevious(currentPage);
			if (page != null) {
				do {
					page.posY = currentPage.posY - page.getHeight();
					if (!page.isVisible(0, getHeight()))
						break;
					currentPage = page;
					page = loadPrevious(page);
				} while (page != null);
			}
		}
		// Existing pixels are moved by the shift and only the uncovered strip is redrawn. Example:
		// height 300 and shift -20 redraw rows 280 to 300; a shift of +20 redraws rows 0 to 20.
		pageGraphics.copyArea(0, 0, getWidth(), getHeight(), 0, shift, Graphics.TOP | Graphics.LEFT);
		int start = 0;
		if (shift <= 0) {
			start = getHeight() + shift;
			shift = -shift;
		}
		pageGraphics.setColor(getStyle().backgroundColor);
		// Clears any space above the top page, as at the book start.
		pageGraphics.fillRect(0, 0, getWidth(), currentPage.posY);
		Element page = currentPage;
		int y = page.posY;
		while (page.posY <= getHeight()) {
			lastDrawnPage = page;
			y += page.getHeight();
			if (page.isVisible(start, start + shift))
				page.draw(pageGraphics, start, start + shift, getStyle().backgroundColor, false);
			page = loadNext(page);
			if (page == null)
				break;
			page.posY = y;
		}
		pageGraphics.setColor(getStyle().backgroundColor);
		// Clears below the last page, as at the end of the book.
		pageGraphics.fillRect(0, lastDrawnPage.posY + lastDrawnPage.getHeight(), getWidth(), getHeight());
		screen.drawRotatedImage(pageImage, getX(), getY());
		notifyOverlay();
	}

	private void animateSteps(int[] steps, int direction) {
		int delay = AppContext.instance.getProfile().animationDelay;
		for (int step = steps.length - 1; step >= 0; step--) {
			shiftPages(steps[step] * direction);
			screen.flushGraphics(getX(), getY(), getWidth(), getHeight());
			try {
				Thread.sleep(delay);
			} catch (InterruptedException ignored) {
			}
		}
	}

	private void turnToNext() {
		reachedStart = false;
		// A last page that runs past the bottom becomes the new top page, raised by one view
		// height so reading continues where the view cut it. Example: height 300, posY 200, height
		// 250 gives posY -100.
		if (lastDrawnPage.posY + lastDrawnPage.getHeight() > getHeight()) {
			currentPage = lastDrawnPage;
			currentPage.posY = lastDrawnPage.posY - getHeight();
		} else {
			Element page = loadNext(lastDrawnPage);
			if (page != null) {
				currentPage = page;
				currentPage.posY = 0;
			} else {
				// At the end of the book currentPage stays put and only the flag changes.
				reachedEnd = true;
			}
		}
		if (currentPage instanceof GroupItem)
			((GroupItem) currentPage).setScript(getHeight());
	}

	private void turnToPrevious() {
		reachedEnd = false;
		// A top page that starts above the view is lowered by one view height, so its hidden upper
		// part moves into view.
		if (currentPage.posY < 0) {
			lastDrawnPage = currentPage;
			lastDrawnPage.posY += getHeight();
		} else {
			Element page = loadPrevious(currentPage);
			if (page != null) {
				lastDrawnPage = page;
				lastDrawnPage.posY = getHeight() - lastDrawnPage.getHeight();
			} else {
				reachedStart = true;
			}
		}
		currentPage = lastDrawnPage;
		// Walks back, stacking earlier pages above, until one starts above the view; at the book
		// start the top page is pinned to 0.
		while (currentPage.posY >= 0) {
			int offset = currentPage.posY;
			Element page = loadPrevious(currentPage);
			if (page == null) {
				currentPage.posY = 0;
				break;
			}
			currentPage = page;
			currentPage.posY = offset - currentPage.getHeight();
		}
		if (currentPage instanceof GroupItem) {
			((GroupItem) currentPage).scrollToOffset(getHeight());
		} else if (currentPage.posY < 0) {
			currentPage = loadNext(currentPage);
			currentPage.posY = 0;
		}
		if (!currentPage.isVisible(0, getHeight())) {
			currentPage = loadNext(currentPage);
			currentPage.posY = 0;
		}
	}

	private void saveBookmark(int version) {
		if (bookPosition != null) {
			Bookmark bookmark = new Bookmark();
			// The focus offset is -1 when the top page is not a GroupItem; such a position is not
			// stored.
			bookmark.pageIndex = getFocusIndex();
			StringBuffer buffer = new StringBuffer();
			if (getFirstItem() instanceof GroupItem) {
				Vector items = ((GroupItem) getFirstItem()).getItems();
				// The name and text are the first ten or fewer items of the top page joined with
				// spaces.
				for (int i = 0; i < (items.size() > 10 ? 10 : items.size()); i++) {
					buffer.append(((ItemLink) items.elementAt(i)).text + " ");
				}
			}
			bookmark.name = buffer.toString().trim();
			bookmark.text = buffer.toString().trim();
			// Stored as a percentage, see toFraction.
			bookmark.progress = toFraction(bookmark.pageIndex) * 100;
			if (-1 != bookmark.pageIndex) {
				bookmark.bookKey = bookPosition.getKey();
				bookmark.kind = version;
				BookmarkStore.instance.store(bookmark);
			}
		}
	}

	public final void saveProgress() {
		saveBookmark(1);
	}

	public final int getEndOffset() {
		// Offset of the last item within the view on the bottom page, or the page's parentId when
		// findLastItemAt gives -1; -1 for other page kinds.
		if (lastDrawnPage != null && lastDrawnPage instanceof GroupItem) {
			int offset = ((GroupItem) lastDrawnPage).findLastItemAt(getHeight());
			if (-1 == offset)
				return lastDrawnPage.parentId;
			return offset;
		}
		return -1;
	}

	public final int getFocusIndex() {
		if (currentPage != null && currentPage instanceof GroupItem)
			return ((GroupItem) currentPage).findFirstItemAt(getHeight());
		return -1;
	}

	public final float toFraction(int offset) {
		if (-1 == offset)
			return 0;
		if (bookPosition != null) {
			// Fraction of the book's text range. Example: textStart 1000, textEnd 5000, offset
			// 2000 gives 0.25; adding 0.0F forces float division.
			return (offset - bookPosition.textStart) / (bookPosition.textEnd - bookPosition.textStart + 0.0F);
		}
		return offset / (float) provider.getLength();
	}

	public final void setMode(int mode) {
		renderMode = mode;
		// Sliding needs a back buffer and fresh end flags, because the old ones came from page
		// turns in another mode.
		if (mode == 2) {
			reachedStart = false;
			reachedEnd = false;
			backImage = Image.createImage(getWidth(), getHeight());
			backGraphics = backImage.getGraphics();
		}
	}

	public final int getMode() {
		return renderMode;
	}

	public final Element getFirstItem() {
		return currentPage;
	}

	public final void redrawPage() {
		screen.drawRotatedImage(pageImage, getX(), getY());
		notifyOverlay();
	}

	public final ItemLink getLinkAt(int x, int y) {
		Element page = currentPage;
		while (page.isVisible(0, getHeight())) {
			// The tap point must lie strictly inside a page; it is passed on relative to that
			// page's top.
			if (page.posY < y && page.posY + page.getHeight() > y && page instanceof GroupItem)
				return ((GroupItem) page).itemAt(x, y - page.posY);
			page = loadNext(page);
			if (page == null)
				break;
		}
		return null;
	}

	public final ItemLink findFirstLink() {
		Element page = currentPage;
		while (page.isVisible(0, getHeight())) {
			if (page instanceof GroupItem) {
				Vector items = ((GroupItem) page).getItems();
				for (int i = 0; i < items.size(); i++) {
					ItemLink link = (ItemLink) items.elementAt(i);
					if (link.selected)
						return link;
				}
			}
			page = loadNext(page);
			if (page == null)
				break;
		}
		return null;
	}

	public final ItemLink findLastLink() {
		// Scans upward from the bottom page so the selected item nearest the bottom is found
		// first.
		Element page = lastDrawnPage;
		while (page.isVisible(0, getHeight())) {
			if (page instanceof GroupItem) {
				Vector items = ((GroupItem) page).getItems();
				for (int i = items.size() - 1; i >= 0; i--) {
					ItemLink link = (ItemLink) items.elementAt(i);
					if (link.selected)
						return link;
				}
			}
			page = loadPrevious(page);
			if (page == null)
				break;
		}
		return null;
	}

	public final BookRecord getBookPosition() {
		return bookPosition;
	}

	private void jumpToOffset(int offset) {
		if (offset > getFocusIndex()) {
			// For a forward target within 100000 of currentPage's span, loaded pages are walked
			// until one's span exceeds the offset; if the walk reaches the end, currentPage stays.
			// Farther targets load directly.
			if (offset - currentPage.span <= 100000) {
				Element page = currentPage;
				while (page != null) {
					if (page.span > offset) {
						this.currentPage = page;
						break;
					}
					page = loadNext(page);
				}
			} else {
				currentPage = loadAt(offset);
			}
		} else {
			// A backward target reuses a page that is already loaded if findItemAt finds one.
			Element page = findItemAt(offset);
			if (page != null)
				this.currentPage = page;
			else
				this.currentPage = loadAt(offset);
		}
		// Places the page so the target offset appears at the top of the view.
		currentPage.posY = computeTargetOffset(offset);
		paint();
	}

	public final void showSearchHits(OffsetIndex hits) {
		clearSearchHits();
		super.setSearchHits(hits);
		overlay = new Toolbar(screen, this, hits);
		// Sits the toolbar at the bottom edge of the view.
		overlay.top = getHeight() - overlay.getSize() - 1;
		// Takes the first hit at or after the top offset, since the search starts one before it;
		// failing that, the last hit before it.
		int offset = overlay.hits.nextAfter(getFocusIndex() - 1);
		if (offset >= 0) {
			jumpToOffset(offset);
			refreshOverlay();
			return;
		}
		jumpToOffset(overlay.hits.previousBefore(getFocusIndex()));
		refreshOverlay();
	}

	public final void clearSearchHits() {
		super.clearSearchHits();
		overlay = null;
		paint();
	}

	public final void showNextHit() {
		// Searches past the last visible offset so hits already on screen are skipped.
		jumpToOffset(overlay.hits.nextAfter(getEndOffset()));
		refreshOverlay();
	}

	public final void showPreviousHit() {
		jumpToOffset(overlay.hits.previousBefore(getFocusIndex()));
		refreshOverlay();
	}

	private void refreshOverlay() {
		// Both buttons are enabled first, then each is disabled if no hit lies beyond the visible
		// range in its direction.
		overlay.enablePrevious();
		overlay.enableNext();
		int next = overlay.hits.nextAfter(getEndOffset());
		if (next < 0)
			overlay.disableNext();
		int previous = overlay.hits.previousBefore(getFocusIndex());
		if (previous < 0)
			overlay.disablePrevious();
		redrawPage();
		overlay.paint();
	}

	public final ItemLink getNextLink(ItemLink link) {
		GroupItem group = link.paragraph;
		for (int i = 0; i < group.getItems().size(); i++) {
			ItemLink item = (ItemLink) group.getItems().elementAt(i);
			if (((Object) item).equals(link)) {
				// The next item of the same paragraph counts only if the row of its last chunk is
				// fully on screen.
				if (i < group.getItems().size() - 1) {
					ItemLink nextItem = (ItemLink) group.getItems().elementAt(i + 1);
					if (nextItem.getChunk(nextItem.getChunkCount() - 1).row.isFullyVisible(0, getHeight(), group.posY))
						return nextItem;
					return null;
				}
				// At a paragraph's end the next paragraph's first item counts only if its first
				// row is fully on screen.
				Element nextElement = loadNext(group);
				if (!(nextElement instanceof GroupItem))
					return null;
				GroupItem nextGroup = (GroupItem) nextElement;
				if (nextGroup.rows.size() > 0 && nextGroup.isVisible(0, getHeight())) {
					RowGroup firstRow = (RowGroup) nextGroup.rows.elementAt(0);
					if (firstRow.items.size() > 0 && firstRow.isFullyVisible(0, getHeight(), nextElement.posY))
						return firstRow.getItem(0).item;
				}
			}
		}
		return null;
	}

	public final ItemLink getPreviousLink(ItemLink link) {
		GroupItem group = link.paragraph;
		ItemLink previousLink = null;
		for (int i = 0; i < group.getItems().size(); i++) {
			ItemLink item = (ItemLink) group.getItems().elementAt(i);
			if (((Object) item).equals(link)) {
				// previousLink holds the item before the match; it counts only if the row of its
				// first chunk is fully on screen.
				if (i != 0) {
					if (previousLink.getChunk(0).row.isFullyVisible(0, getHeight(), group.posY))
						return previousLink;
					return null;
				}
				Element previousElement = loadPrevious(group);
				// An earlier paragraph is used only if its parentId is not below that of the top
				// page.
				if (previousElement instanceof GroupItem && ((GroupItem) previousElement).rows.size() > 0 && (((GroupItem) previousElement).parentId >= currentPage.parentId)) {
					GroupItem previousGroup = (GroupItem) previousElement;
					RowGroup lastRow = (RowGroup) previousGroup.rows.elementAt(previousGroup.rows.size() - 1);
					if (lastRow.items.size() > 0 && lastRow.isFullyVisible(0, getHeight(), previousElement.posY))
						return lastRow.getItem(lastRow.items.size() - 1).item;
					return null;
				}
			} else {
				previousLink = item;
			}
		}
		return null;
	}

	public final Element getHeadItem() {
		return currentPage;
	}

	public final boolean hasLinkOnScreen() {
		try {
			// Any exception during the scan is reported as false, as is a null page from loadNext
			// at the book end.
			for (Element page = currentPage; page.isVisible(0, getHeight()); page = loadNext(page)) {
				if (page instanceof GroupItem && ((GroupItem) page).hasLinkAt(getHeight()))
					return true;
			}
			return false;
		} catch (Exception ignored) {
			return false;
		}
	}

	public final ItemLink findNextLink(ItemLink currentLink) {
		try {
			for (Element page = currentPage; page.isVisible(0, getHeight()); page = loadNext(page)) {
				if (page instanceof GroupItem) {
					ItemLink nextLink = ((GroupItem) page).nextLinkItem(getHeight(), currentLink);
					if (nextLink != null)
						return nextLink;
				}
			}
			return null;
		} catch (Exception ignored) {
			return null;
		}
	}

	public final ItemLink findPreviousLink(ItemLink currentLink) {
		try {
			// Scans upward from the bottom page; exceptions give null.
			for (Element page = lastDrawnPage; page.isVisible(0, getHeight()); page = loadPrevious(page)) {
				if (page instanceof GroupItem) {
					ItemLink previousLink = ((GroupItem) page).previousLinkItem(getHeight(), currentLink);
					if (previousLink != null)
						return previousLink;
				}
			}
			return null;
		} catch (Exception ignored) {
			return null;
		}
	}
	/**
	 * Static access to the animation state and the scrolling methods for other classes in the
	 * package.
	 */
	static boolean isBusy(BookView x) { return x.busy; }
	static int getStepIndex(BookView x) { return x.stepIndex; }
	static int[] getScrollSteps(BookView x) { return x.scrollSteps; }
	static void setStepIndex(BookView x, int v) { x.stepIndex = v; }
	static void shiftPagesBy(BookView x, int v) { x.shiftPages(v); }
	static void snapPageStatic(BookView x) { x.snapToPage(); }
	static void clearBusy(BookView x) { x.busy = false; }
	static void clearAnimating(BookView x) { x.animating = false; }
}
