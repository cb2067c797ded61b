/*
 * Draws a list row with an optional icon or coloured indicator square, a title and an optional
 * subtitle. Both strings are truncated to textWidth on demand and cached, and setting either text
 * clears its own cache. layoutContent recomputes textWidth whenever the width, icon or arrow
 * changes. A title too long for the row can be scrolled sideways by calling scrollTitle
 * repeatedly, and resetTitleScroll returns it to the truncated form.
 */
package app.ui.list;

import app.ui2.CommonUtils;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextItemView extends ListItem {
    private Image overlayIcon;
    /**
     * Horizontal shift of the title in pixels; 0 draws the truncated title, negative values draw
     * the full title moved left.
     */
    private int scrollOffset = 0;
    /**
     * -1 while the title is moving left, 1 while it is moving back.
     */
    private int scrollDirection = -1;
    /**
     * Full pixel width of the untruncated title, used as the scroll limit.
     */
    private int titleWidth = 0;
    private String titleText;
    private String subtitleText;
    private Font titleFont;
    private Font subtitleFont;
    /**
     * Truncated copy of the title; null until paint computes it.
     */
    private String wrappedTitle;
    private String wrappedSubtitle;
    /**
     * Negative means no indicator square is drawn.
     */
    private int indicatorColor = -1;
    private Image icon;
    private int textWidth;
    private int titleHeight = 0;
    private int subtitleHeight = 0;
    private boolean showSubtitle = true;
    private int verticalGap;

    public final void setOverlayIcon(final Image image) {
        this.overlayIcon = image;
    }

    public final void setIndicatorColor(final int indicatorColor) {
        this.indicatorColor = indicatorColor;
    }

    public final int getTextWidth() {
        return this.textWidth;
    }

    public final void setTextWidth(final int textWidth) {
        this.textWidth = textWidth;
    }

    public final String getTitleText() {
        return this.titleText;
    }

    public final void setTitleText(final String title) {
        this.titleText = title;
        this.titleWidth = this.titleFont.stringWidth(title);
        this.wrappedTitle = null;
    }

    public final String getSubtitleText() {
        return this.subtitleText;
    }

    public final void setSubtitleText(final String subtitle) {
        this.subtitleText = subtitle;
        this.wrappedSubtitle = null;
    }

    public final Image getIcon() {
        return this.icon;
    }

    /**
     * Rows under 38 pixels ignore the image but still recompute the layout.
     */
    public final void setIcon(final Image image) {
        if (this.getTotalHeight() >= 38) {
            this.icon = image;
        }
        this.layoutContent();
    }

    public final void setArrowShown(final boolean b) {
        super.setArrowShown(b);
        this.layoutContent();
    }

    public final void setWidth(final int width) {
        super.setWidth(width);
        this.layoutContent();
    }

    /**
     * The subtitle is shown only when both lines plus 3 pixels fit; verticalGap splits the
     * leftover height into three equal gaps. Example: total 48, fonts 20 and 17 high: 40 < 48
     * shows the subtitle, and the gap is (48 - 37) / 3 = 3.
     */
    public TextItemView() {
        this.titleFont = CommonUtils.createFont(1, 24);
        this.subtitleFont = CommonUtils.createFont(2, 20);
        this.titleHeight = this.titleFont.getHeight();
        this.subtitleHeight = this.subtitleFont.getHeight();
        this.showSubtitle = (this.titleHeight + this.subtitleHeight + 3 < this.getTotalHeight());
        this.verticalGap = (this.getTotalHeight() - (this.titleHeight + this.subtitleHeight)) / 3;
    }

    /**
     * 10-pixel margins on each side, the icon plus 10, and 20 for an arrow: width 240 with a
     * 32-pixel icon and an arrow gives 240 - 20 - 42 - 20 = 158.
     */
    protected void layoutContent() {
        int textWidth = this.getWidth() - 10 - 10;
        if (this.icon != null) {
            textWidth -= this.icon.getWidth() + 10;
        }
        if (this.hasArrow()) {
            textWidth -= 20;
        }
        this.textWidth = textWidth;
    }

    public void paint(final Graphics g) {
        if (this.titleText != null && this.wrappedTitle == null) {
            this.wrappedTitle = CommonUtils.truncateToWidth(this.titleText, this.titleFont, this.textWidth);
        }
        if (this.subtitleText != null && this.wrappedSubtitle == null) {
            this.wrappedSubtitle = CommonUtils.truncateToWidth(this.subtitleText, this.subtitleFont, this.textWidth);
        }
        super.paint(g);
        int cx;
        int cy;
        // The icon takes priority over the indicator; either one moves the text column right by
        // its width plus 10.
        if (this.icon != null || this.indicatorColor >= 0) {
            cx = 10;
            if (this.icon != null) {
                cy = (this.getHeight() - this.icon.getHeight()) / 2;
                g.drawImage(this.icon, 10, this.getY() + cy, 0);
                if (this.overlayIcon != null) {
                    // Aligns the overlay with the icon's bottom-right corner.
                    g.drawImage(this.overlayIcon, 10 + this.icon.getWidth() - this.overlayIcon.getWidth(), this.getY() + cy + this.icon.getHeight() - this.overlayIcon.getHeight(), 0);
                }
                cx = 10 + (this.icon.getWidth() + 10);
            } else if (this.indicatorColor >= 0) {
                // The indicator is a rounded square 0.8 of the row height, bordered and then
                // filled 2 pixels inside the border.
                final int width = (int) (this.getTotalHeight() * 0.8);
                cy = (this.getHeight() - width) / 2;
                g.setColor(5592405);
                g.drawRoundRect(10, this.getY() + cy, width, width, 4, 4);
                g.setColor(this.indicatorColor);
                g.fillRoundRect(12, this.getY() + cy + 2, width - 3, width - 3, 4, 4);
                cx = 10 + (width + 10);
            }
        } else {
            cx = 10;
        }
        // With a subtitle the title sits one gap below the top; otherwise it is centred
        // vertically.
        if (this.subtitleText != null && !"".equals(this.subtitleText) && this.showSubtitle) {
            cy = this.verticalGap;
        } else {
            cy = (this.getHeight() - this.titleFont.getHeight()) / 2;
        }
        g.setFont(this.titleFont);
        if (this.isSelected()) {
            g.setColor(16777215);
        } else {
            g.setColor(3487029);
        }
        if (this.wrappedTitle != null && this.scrollOffset == 0) {
            g.drawString(this.wrappedTitle, cx, this.getY() + cy, 0);
        }
        // While scrolling, the full title is drawn offset to the left and clipped to the text
        // area, and the previous clip is restored so later drawing is not cut off.
        if (this.scrollOffset < 0) {
            final int clipX = g.getClipX();
            final int clipY = g.getClipY();
            final int clipHeight = g.getClipHeight();
            final int clipWidth = g.getClipWidth();
            g.setClip(cx, this.getY() + cy, this.textWidth, this.titleFont.getHeight());
            g.drawString(this.titleText, cx + this.scrollOffset, this.getY() + cy, 0);
            g.setClip(clipX, clipY, clipWidth, clipHeight);
        }
        if (this.subtitleText != null && !"".equals(this.subtitleText) && this.showSubtitle) {
            cy += this.titleFont.getHeight() + this.verticalGap;
            g.setFont(this.subtitleFont);
            if (this.isSelected()) {
                g.setColor(13816530);
            } else {
                g.setColor(6513507);
            }
            g.drawString(this.wrappedSubtitle, cx, this.getY() + cy, 0);
        }
    }

    public final String toString() {
        return this.titleText + " " + this.subtitleText;
    }

    /**
     * Compares each text with its cached truncated form; before the first paint the cache is null,
     * so a title that is set counts as truncated.
     */
    public final boolean isTextTruncated() {
        return !this.titleText.equals(this.wrappedTitle) || (this.subtitleText != null && !this.subtitleText.equals(this.wrappedSubtitle));
    }

    public final boolean isTitleTruncated() {
        return !this.titleText.equals(this.wrappedTitle);
    }

    /**
     * Each call moves the title one pixel. Example: title 200 wide in a 150 text area gives a
     * limit of 60, so the offset runs 0 to -61, turns back to 0 and then starts left again. An
     * untruncated title keeps offset 0.
     */
    public final void scrollTitle() {
        if (this.isTitleTruncated()) {
            this.scrollOffset = this.scrollOffset + this.scrollDirection;
        }
        if (this.scrollOffset >= 0) {
            this.scrollDirection = -1;
        }
        if (Math.abs(this.scrollOffset) > (this.titleWidth - this.textWidth + 10)) {
            this.scrollDirection = 1;
        }
    }

    /**
     * The direction is left as it is; the next scroll only moves left because the offset is 0.
     */
    public final void resetTitleScroll() {
        this.scrollOffset = 0;
    }
}
