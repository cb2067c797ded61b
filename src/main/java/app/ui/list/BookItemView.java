/*
 * Draws one library row for a book: a framed cover on the left with an optional status icon in its
 * corner, then a title and up to several subtitle lines taken from the book's search keys. The
 * constructor sizes the row from the screen and fits as many text lines as the fonts allow. The
 * truncated lines are built once, on the first paint, and kept in wrappedLines. setBook registers
 * the view as the book's listener, onStateChanged clears that cache and asks the screen to redraw
 * the row, and refresh detaches the listener again.
 */
package app.ui.list;

import app.account.BookRecord;
import app.game.view.BookScreen;
import app.ui2.CommonUtils;
import app.ui2.Screen;
import app.ui2.UiImages;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BookItemView extends ListItem {
    private Font subtitleFont;
    private Font titleFont;
    private BookRecord book;
    private BookScreen screen;
    /**
     * Number of text lines the row can hold, the title included; fixed by the constructor.
     */
    private int linesPerItem;
    /**
     * Vertical padding placed above, between and below the text lines.
     */
    private int lineGap;
    /**
     * Cached truncated strings for each line, index 0 being the title; null means paint must
     * rebuild them.
     */
    private Vector wrappedLines;
    private int coverWidth;
    private int coverHeight;

    public final void setBook(final BookRecord book) {
        this.book = book;
        book.setListener(this);
    }

    public final boolean hasArrow() {
        return false;
    }

    public final void setWidth(final int width) {
        super.setWidth(width);
    }

    /**
     * Example for a total height of 48 with a title font 20 high and a subtitle font 16 high:
     * usedHeight starts at 22; 22 + 17 = 39 is below 48, so one subtitle line is added; 39 + 17 =
     * 56 is not, so linesPerItem = 2 and lineGap = (48 - 36) / 3 = 4. The cover box is max(w, h) /
     * 8 high, so 40 on a 240x320 screen, and 40 / 1.52 = 26 wide.
     */
    public BookItemView(final BookScreen screen) {
        this.linesPerItem = 1;
        this.lineGap = 1;
        this.screen = screen;
        this.titleFont = CommonUtils.createFont(1, 23);
        this.subtitleFont = CommonUtils.createFont(0, 18);
        this.setHeight(Math.max(Screen.width, Screen.height) / 8 + 8);
        int usedHeight = this.titleFont.getHeight() + 2;
        int lines = 1;
        while (usedHeight + this.subtitleFont.getHeight() + 1 < this.getTotalHeight()) {
            usedHeight += this.subtitleFont.getHeight() + 1;
            ++lines;
        }
        this.linesPerItem = lines;
        this.lineGap = (this.getTotalHeight() - (this.titleFont.getHeight() + (this.linesPerItem - 1) * this.subtitleFont.getHeight())) / (this.linesPerItem + 1);
        this.coverHeight = Math.max(Screen.width, Screen.height) / 8;
        this.coverWidth = (int) (this.coverHeight / 1.52);
    }

    public final void paint(final Graphics g) {
        super.paint(g);
        Image cornerIcon = null;
        // Uses at most min(linesPerItem, number of search keys) strings; when the book has a
        // rating above zero, the last one is cut shorter to leave room for five stars plus 10
        // pixels.
        if (this.wrappedLines == null) {
            this.wrappedLines = new Vector(this.linesPerItem);
            final Vector searchKeys = this.book.getSearchKeys();
            for (int i = 0; i < ((this.linesPerItem > searchKeys.size()) ? searchKeys.size() : this.linesPerItem); ++i) {
                final String str = (String) searchKeys.elementAt(i);
                if (i + 1 == ((this.linesPerItem > searchKeys.size()) ? searchKeys.size() : this.linesPerItem) && this.book.rate > 0.0) {
                    this.wrappedLines.addElement(CommonUtils.truncateToWidth(str, (i == 0) ? this.titleFont : this.subtitleFont, this.getWidth() - this.coverWidth - 8 - ((this.book.rate > 0.0) ? (UiImages.getImage("star").getWidth() * 5 + 10) : 0)));
                } else {
                    this.wrappedLines.addElement(CommonUtils.truncateToWidth(str, (i == 0) ? this.titleFont : this.subtitleFont, this.getWidth() - this.coverWidth - 8));
                }
            }
        }
        // Falls back to the shared default cover when the book has no cover or its image is
        // missing.
        final Image image = (this.book.getCover() != null && this.book.getCover().getImage() != null) ? this.book.getCover().getImage() : UiImages.getCover();
        // Centres the image horizontally in a slot coverWidth + 6 wide starting at x = 5, and
        // vertically in coverHeight + 8; the frame sits 2 pixels outside the image.
        final int px = 5 + (this.coverWidth + 6 - image.getWidth()) / 2;
        final int py = this.getY() + (this.coverHeight + 8 - image.getHeight()) / 2;
        g.setColor(8947848);
        g.drawRect(px - 2, py - 2, image.getWidth() + 3, image.getHeight() + 3);
        g.drawImage(image, px, py, 0);
        // Archive with URL, archive alone and URL alone each get their own icon; mode 2 overrides
        // any of them, and the icon is drawn 13 pixels in from the cover's bottom-right corner.
        if (this.book.isZipArchive() && this.book.hasUrl()) {
            cornerIcon = UiImages.getImage("download_archive_small");
        } else if (this.book.isZipArchive()) {
            cornerIcon = UiImages.getImage("archive_small");
        } else if (this.book.hasUrl()) {
            cornerIcon = UiImages.getImage("download_small");
        }
        if (this.book.getMode() == 2) {
            cornerIcon = UiImages.getImage("unavailable");
        }
        if (cornerIcon != null) {
            g.drawImage(cornerIcon, px + image.getWidth() - 13, py + image.getHeight() - 13, 0);
        }
        // Text column starts just right of the cover slot, matching the width subtracted when the
        // lines were truncated.
        final int cx = 5 + (this.coverWidth + 8);
        if (this.isSelected()) {
            g.setColor(16777215);
        } else {
            g.setColor(3487029);
        }
        final String title = (String) this.wrappedLines.elementAt(0);
        g.setFont(this.titleFont);
        g.drawString(title, cx, this.getY() + this.lineGap, 0);
        if (this.linesPerItem > 1) {
            if (this.isSelected()) {
                g.setColor(13816530);
            } else {
                g.setColor(6513507);
            }
            g.setFont(this.subtitleFont);
            // Subtitle lines start below the title plus two gaps, one above the title and one
            // between the lines.
            int dy = this.titleFont.getHeight() + (this.lineGap << 1);
            // In mode 0 with a saved position, a progress bar replaces the remaining lines; the
            // second line is still shown first when the row has room for three or more lines.
            if (this.book.getMode() == 0 && this.book.getPosition() > 0) {
                if (this.linesPerItem > 2) {
                    g.drawString((String) this.wrappedLines.elementAt(1), cx, this.getY() + dy, 0);
                    dy += this.subtitleFont.getHeight() + this.lineGap;
                }
                UiImages.drawProgressBar(g, cx, this.getY() + dy, this.getWidth() - cx - 8, this.book.getPosition(), 16777215);
            } else {
                for (int i = 1; i < this.wrappedLines.size(); ++i) {
                    g.drawString((String) this.wrappedLines.elementAt(i), cx, this.getY() + dy, 0);
                    if (i + 1 == this.wrappedLines.size() && this.book.rate > 0.0) {
                        final int x = this.getWidth() - UiImages.getImage("star").getWidth() * 5 - 2;
                        // Star j is filled while j - 1 is below the rate: a rate of 3.5 fills
                        // stars 1 to 4 and leaves star 5 empty.
                        for (int j = 1; j <= 5; ++j) {
                            Image star;
                            if (j - 1 >= this.book.rate) {
                                star = UiImages.getImage("star_empty");
                            } else {
                                star = UiImages.getImage("star");
                            }
                            g.drawImage(star, x + (j - 1) * star.getWidth(), this.getY() + dy, 0);
                        }
                    }
                    dy += this.subtitleFont.getHeight() + this.lineGap;
                }
            }
        }
    }

    public final String toString() {
        return this.book.title;
    }

    /**
     * Change 2 discards the cached lines so the next paint truncates the book's current search
     * keys again; every change redraws this row when a screen is attached.
     */
    public final void onStateChanged(final int change) {
        if (change == 2) {
            this.wrappedLines = null;
        }
        if (this.screen != null) {
            this.screen.drawItem(this);
        }
    }

    /**
     * Unhooks this view from the book so later book changes no longer reach it.
     */
    public final void refresh() {
        super.refresh();
        this.book.setListener(null);
    }
}
