/*
 * Keeps a window of consecutive elements from a ReaderBase provider as a doubly linked chain
 * between head and tail. It adds neighbors on demand and unlinks elements from one end once their
 * summed size passes the chunk limit. Each element that enters the window is prepared: grouped
 * text is laid out, marked with search matches and given a shared text style, and images receive
 * this list's size. loadAt starts a fresh chain, and loadNext and loadPrevious extend it from a
 * given element. Subclasses supply painting, the focus index and the first item.
 */
package app.reader;

import app.controller.ThemeManager;
import ui.widget.ChildRef;
import ui.widget.Element;
import ui.widget.GroupItem;
import ui.widget.ImageElement;
import ui.widget.ItemLink;
import ui.widget.RowGroup;
import ui.widget.ItemKey;
import app.reader2.ReaderBase;
import app.reader2.Timeouts;
import app.ui.BookState;
import app.ui.Note;
import app.ui.TextStyle;
import app.account.OffsetIndex;
import app.game.view.GameCanvasView;

import java.util.Vector;

public abstract class ItemListBase {
    GameCanvasView screen;
    public ReaderBase provider;

    private int width;
    private int height;
    private int backgroundColor;
    private int x;
    private int y;
    private int cachedSize;
    /**
     * Upper bound on cachedSize, the summed getSize of all linked elements, enforced by trimCache.
     */
    private final int cacheLimit = Timeouts.getChunkSize();
    private Element head;
    private Element tail;
    private int itemCount;
    private Note style;
    /**
     * Distinct TextStyle objects handed to links, so equal styles share one instance; loadAt
     * replaces it with an empty vector.
     */
    private Vector resources = new Vector();
    private OffsetIndex searchHits;

    public final int getBackgroundColor() {
        return this.backgroundColor;
    }

    public final void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public final int getY() {
        return y;
    }

    public final void setY(int value) {
        y = value;
    }

    public final int getX() {
        return this.x;
    }

    public final void setX(int value) {
        this.x = value;
    }

    /**
     * Reuses an already linked successor; otherwise asks the provider, counts the new size, trims,
     * prepares and appends the element as the new tail. tail is set to src before trimming, so
     * trimCache compares src against itself as tail. Returns null when the provider has nothing
     * after src.
     */
    public final Element loadNext(Element src) {
        Element next;
        if (src.next != null) {
            next = src.next;
        } else if ((next = this.provider.nextElement(src)) != null) {
            this.cachedSize = this.cachedSize + next.getSize();
            this.tail = src;
            ++this.itemCount;
            this.trimCache(src);
            this.prepareItem(next);

            next.previous = src;
            src.next = next;
            this.tail = next;
        }
        if (next != null) {
            next.setWidth(this.width);
        }
        return next;
    }

    /**
     * Mirror of loadNext toward the start, making the new element head; tail stays put during
     * trimming, so when src is not in tail's group the tail end is cut.
     */
    public final Element loadPrevious(Element src) {
        Element prev;
        if (src.previous != null) {
            prev = src.previous;
        } else if ((prev = this.provider.previousElement(src)) != null) {
            this.cachedSize = this.cachedSize + prev.getSize();
            this.head = src;
            ++this.itemCount;
            this.trimCache(src);
            this.prepareItem(prev);

            prev.next = src;
            src.previous = prev;
            this.head = prev;
        }

        if (prev != null) {
            prev.setWidth(this.width);
        }

        return prev;
    }

    /**
     * Discards the whole window and the style cache, then starts a one-element chain from
     * provider.elementAt(index).
     */
    public final Element loadAt(int index) {
        this.cachedSize = 0;
        this.itemCount = 0;
        this.resources = new Vector();
        this.head = null;
        this.tail = null;
        Element element;
        (element = this.provider.elementAt(index)).setWidth(this.width);
        this.prepareItem(element);
        this.cachedSize = this.cachedSize + element.getSize();
        ++this.itemCount;
        this.head = element;
        this.tail = element;
        return element;
    }

    // Unlinks cached elements from one end of the chain while the cache is over its limit.
    private void trimCache(Element element) {
        if (this.cachedSize > this.cacheLimit) {
            // If the element shares tail's group, the head end is cut, otherwise the tail end; the
            // incoming element is not linked yet, so its size counts but it cannot be removed
            // here.
            if (!element.isSameGroup(this.tail)) {
                Element previous = this.tail;

                do {
                    // Stops before removing the last linked element, so at least one remains even
                    // if still over the limit.
                    if ((previous = previous.previous) == null) {
                        return;
                    }

                    // previous.next is the current tail. Example with limit 100: linked 40+40+40
                    // plus incoming 30 is 150; dropping one 40 gives 110, a second gives 70, and
                    // the loop ends.
                    this.cachedSize = this.cachedSize - previous.next.getSize();
                    previous.next.previous = null;
                    previous.next = null;
                    --this.itemCount;
                    this.tail = previous;
                } while (this.cachedSize > this.cacheLimit);
            } else {
                Element next = this.head;

                do {
                    if ((next = next.next) == null) {
                        return;
                    }

                    this.cachedSize = this.cachedSize - next.previous.getSize();
                    next.previous.next = null;
                    next.previous = null;
                    --this.itemCount;
                    this.head = next;
                } while (this.cachedSize > this.cacheLimit);
            }
        }

    }

    /**
     * Only group items with a font are laid out and styled, using the style from the element's
     * BookState rather than this list's style field.
     */
    private void prepareItem(Element element) {
        BookState book;

        if ((book = element.getFont()) != null && element instanceof GroupItem) {
            GroupItem group;
            (group = (GroupItem) element).layout();
            group.invalidate();

            int i = 0;

            ItemLink link;
            for (; i < group.getItems().size(); ++i) {
                link = (ItemLink) group.getItems().elementAt(i);
                if (this.searchHits != null) {
                    this.applySearchHits(link);
                }

                ItemKey key = link.attributes;
                TextStyle textStyle;
                int indexOf;

                // reuse an equal style that is already cached
                if (this.resources.contains(textStyle = book.getStyle().applyOptions(key))) {
                    // Vector.contains and indexOf compare with equals, so the earlier equal
                    // instance is shared and the freshly built one is discarded.
                    indexOf = this.resources.indexOf(textStyle);
                    link.setOwner((TextStyle) this.resources.elementAt(indexOf));
                } else {
                    this.resources.addElement(textStyle);
                    link.setOwner(textStyle);
                }
            }
        }

        if (element instanceof ImageElement) {
            ImageElement imageElement;
            (imageElement = (ImageElement) element).owner = this;
            // Height and width are copied at prepare time; a later resize reaches an image only
            // when it is prepared again.
            imageElement.gap = this.height;
            imageElement.width = this.width;
        }

    }

    private void applySearchHits(ItemLink link) {
        this.searchHits.applyMatches(link);
    }

    public final int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public final int getWidth() {
        return this.width;
    }

    public abstract void paint();

    public abstract int getFocusIndex();

    public abstract float toFraction(int offset);

    public abstract Element getFirstItem();

    /**
     * Reprepares every linked element from head onward, then repositions and repaints; head must
     * be non-null because the do-while dereferences it before any check.
     */
    public final void setStyle(Note style) {
        this.style = style;

        Element head = this.head;
        do {
            this.prepareItem(head);
        } while ((head = head.next) != null);

        this.updateSelection();
        this.paint();
    }

    public final void updateSelection() {
        if (this.getFirstItem() != null) {
            this.getFirstItem().posY = this.computeTargetOffset(this.getFocusIndex());
        }
    }

    public abstract Element getHeadItem();

    /**
     * Scans the head group's rows in order and returns the negated offsetX of the first row with a
     * child whose index is at least offset. Example: offset 5 with row 1 holding indexes 4 to 7
     * fails on 4, matches 5 and returns -row1.offsetX. Non-group heads and offsets past every
     * child give 0.
     */
    protected final int computeTargetOffset(int offset) {
        if (offset == -1) {
            return 0;
        } else {
            if (this.getHeadItem() instanceof GroupItem) {
                this.getHeadItem().getHeight();
                Vector rows = ((GroupItem) this.getHeadItem()).rows;

                int i = 0;
                RowGroup row;
                Vector rowItems;

                for (; i < rows.size(); ++i) {
                    row = (RowGroup) rows.elementAt(i);
                    rowItems = row.items;

                    for (int k = 0; k < rowItems.size(); ++k) {
                        ChildRef ref = (ChildRef) rowItems.elementAt(k);
                        if (offset <= ref.item.index) {
                            return -row.offsetX;
                        }
                    }
                }
            }

            return 0;
        }
    }

    public final Note getStyle() {
        if (this.style == null) {
            this.style = ThemeManager.instance.getActiveTheme();
        }

        return this.style;
    }

    /**
     * Kept for elements prepared later and applied now to links from head up to the first element
     * sharing tail's group.
     */
    public void setSearchHits(OffsetIndex searchHits) {
        this.searchHits = searchHits;
        Element head = this.head;

        while (head != null) {
            if (head instanceof GroupItem) {
                GroupItem groupItem = (GroupItem) head;

                for (int i = 0; i < groupItem.getItems().size(); ++i) {
                    this.applySearchHits((ItemLink) groupItem.getItems().elementAt(i));
                }
            }

            if (head.isSameGroup(this.tail)) {
                return;
            }

            head = head.next;
        }

    }

    /**
     * Resets each link's extraSpace and endOffset over the same range, then drops the matcher so
     * later loads get no marks.
     */
    public void clearSearchHits() {
        Element head = this.head;

        while (head != null) {
            if (head instanceof GroupItem) {
                GroupItem group = (GroupItem) head;

                for (int i = 0; i < group.getItems().size(); ++i) {
                    ItemLink link;
                    (link = (ItemLink) group.getItems().elementAt(i)).extraSpace = 0;
                    link.endOffset = 0;
                }
            }

            if (head.isSameGroup(this.tail)) {
                break;
            }

            head = head.next;
        }

        this.searchHits = null;
    }

    /**
     * First element whose parentId to span range holds target, both ends inclusive (parentId 10,
     * span 20 matches 10 and 20), searched up to tail's group.
     */
    public final Element findItemAt(int target) {
        for (Element head = this.head; head != null; head = head.next) {
            if (head.parentId <= target && head.span >= target) {
                return head;
            }

            if (head.isSameGroup(this.tail)) {
                return null;
            }
        }
        return null;
    }
}
