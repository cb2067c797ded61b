/*
 * The reading screen: shows the open BookView on the main canvas and hands it the pointer and key
 * events. Over the page it keeps the top tool strip (a tap in the middle of the page or the left
 * soft key opens it), the ring menu over a text selection (long press, or the strip's selection
 * button and a drag or the keys), footnote dialogs and the search of a phrase. Leaving it closes
 * the book, puts the menu screen back and runs the callback.
 */
package app.game.view;

import app.account.BookRecord;
import app.account.OffsetIndex;
import app.account.Score;
import app.controller.AppContext;
import app.controller.NoteStore;
import app.reader.BookView;
import app.reader.menu.RadialMenu;
import app.reader.menu.ToolStrip;
import app.reader.menu.Toolbar;
import app.ui.Button;
import app.ui.Note;
import app.ui.list.Callback;
import app.ui.list.TextInputScreen;
import app.ui2.Dialog;
import app.ui2.Platform;
import i18n.Strings;
import ui.widget.Element;
import ui.widget.GroupItem;
import ui.widget.ItemLink;

import java.util.Vector;

import unnamed.Foliant;

public final class MapController implements ReaderView {
    private final BookView view;
    private final BookScreen back;
    private final Callback onClose;
    private GameCanvasView canvas;
    private ToolStrip toolStrip;
    private boolean stripShown = false;
    private boolean stripDragged = false;
    private RadialMenu radialMenu;
    private Dialog dialog;
    // text selection mode, started by the strip's selection button
    private boolean selecting = false;
    private boolean selectDragged = false;
    private int pressX;
    private int pressY;
    // the paragraphs holding selected words, in book order
    private Vector selectedGroups = new Vector();
    private String lastPhrase = "";

    public MapController(BookView view, BookScreen back, Callback onClose) {
        this.view = view;
        this.back = back;
        this.onClose = onClose;
    }

    public final BookView getView() {
        return this.view;
    }

    public final void setCanvas(GameCanvasView canvas) {
        this.canvas = canvas;
        if (this.toolStrip == null) {
            this.toolStrip = new ToolStrip(canvas);
        }
    }

    public final void detachCanvas() {
        this.canvas = null;
    }

    public final GameCanvasView getCanvas() {
        return this.canvas;
    }

    public final int getWidth() {
        return this.canvas.getLogicalHeight();
    }

    public final int getHeight() {
        return this.canvas.getLogicalWidth();
    }

    public final void flushRegion(int x, int y, int width, int height) {
        this.canvas.flushGraphics(x, y, width, height);
    }

    // Lays the page and the strip out for the canvas's size and orientation
    public final void refresh() {
        this.view.setX(0);
        this.view.setY(0);
        this.view.setWidth(this.getWidth());
        this.view.setHeight(this.getHeight());
        this.toolStrip.setWidth(this.getWidth());
        this.toolStrip.setItems(Toolbar.createRootMenu(this, false));
        this.stripShown = false;
        this.paint();
    }

    // Turns the canvas to the book orientation of the profile
    public final void repaint() {
        int code = AppContext.instance.getProfile().bookOrientation;
        Foliant.handler.handle(code);
        if (code == 12345 || this.view.getWidth() == 0) {
            this.refresh();
        }
    }

    public final void paint() {
        if (this.canvas == null) {
            return;
        }
        this.view.paint();
        if (this.stripShown) {
            this.toolStrip.paint();
        }
        if (this.dialog != null) {
            this.dialog.paint(this.canvas);
        }
        this.canvas.flushGraphics();
    }

    public final void onShow() {
        this.dialog = null;
        this.paint();
    }

    private void showDialog(Dialog newDialog) {
        this.dialog = null;
        newDialog.showAnimated(this.canvas);
        this.dialog = newDialog;
        this.paint();
    }

    public final void onPress(int x, int y) {
        this.view.resetBusy();
        this.pressX = x;
        this.pressY = y;
        this.stripDragged = false;
        this.selectDragged = false;
        if (this.dialog != null) {
            this.dialog.handlePointerPressed(this.canvas, x, y);
        } else if (this.radialMenu == null && this.stripShown && y < this.toolStrip.height) {
            this.toolStrip.hoverAt(x, y);
            this.paintStrip();
        }
    }

    // Pointer moved while pressed
    public final void onDrag(int x, int y) {
        if (this.dialog != null) {
            this.dialog.scrollBy(y);
        } else if (this.radialMenu != null) {
            ;
        } else if (this.stripShown) {
            if (this.pressY < this.toolStrip.height) {
                if (!this.stripDragged) {
                    this.stripDragged = true;
                    this.toolStrip.beginDrag(this.pressX);
                }
                this.toolStrip.dragTo(x);
                this.flushRegion(0, 0, this.getWidth(), this.toolStrip.height);
            }
        } else if (this.selecting) {
            this.selectDragged = true;
            this.clearSelection();
            this.selectRange(this.pressX, this.pressY, x, y);
            this.view.paint();
            this.canvas.flushGraphics();
        } else {
            this.view.onDrag(x, y);
            this.canvas.flushGraphics();
        }
    }

    // Pointer lifted
    public final void onRelease(int x, int y) {
        if (this.dialog != null) {
            this.dialog.handlePointerReleased(this.canvas, x, y);
        } else if (this.radialMenu != null || this.stripShown) {
            ;
        } else if (this.selecting) {
            if (this.selectDragged) {
                this.openMenu(x, y);
            }
        } else {
            // instant pages have no drag of their own: a sideways swipe turns the page like a tap
            // on the side it moved away from
            if (this.view.getMode() == 3 && Math.abs(x - this.pressX) > this.getWidth() / 5) {
                this.view.onPointerPressed(x < this.pressX ? this.getWidth() - 1 : 0, 0);
            }
            this.view.onDragRelease(y);
            this.canvas.flushGraphics();
        }
    }

    // Tap
    public final void onSelect(int x, int y) {
        if (this.dialog != null) {
            this.dialog.handleClick(x, y);
        } else if (this.radialMenu != null) {
            this.radialMenu.selectAt(x, y);
        } else if (this.stripShown) {
            if (y < this.toolStrip.height) {
                this.toolStrip.pressAt(x, y);
                if (this.stripShown && this.canvas != null) {
                    this.paintStrip();
                }
            } else {
                this.closePopupMenu();
            }
        } else if (this.selecting) {
            this.clearSelection();
            this.selectRange(x, y, x, y);
            this.openMenu(x, y);
        } else {
            ItemLink word = this.view.getLinkAt(x, y);
            if (word != null && word.link != null) {
                this.showFootnote(word.link.url);
            } else if (x > this.getWidth() / 3 && x < this.getWidth() * 2 / 3
                    && y > this.getHeight() / 3 && y < this.getHeight() * 2 / 3) {
                this.showStrip();
            } else {
                this.view.onPointerPressed(x, y);
                this.canvas.flushGraphics();
            }
        }
    }

    // Marks the word under the finger and opens the ring menu over it
    public final void onLongPress(int x, int y) {
        if (this.dialog == null && this.radialMenu == null && !this.stripShown) {
            this.clearSelection();
            this.selectRange(x, y, x, y);
            this.openMenu(x, y);
        }
    }

    public final void onKey(int keyCode) {
        if (this.dialog != null) {
            if (keyCode == 6) {
                this.dialog.scrollDown();
            } else if (keyCode == 1) {
                this.dialog.scrollUp();
            } else if (keyCode == 8) {
                this.dialog.activateFocused();
            } else if (keyCode == 2 || keyCode == 5) {
                this.dialog.toggleFocusOnKey(this.canvas);
            } else if (keyCode == GameCanvasView.SOFT_RIGHT_KEY) {
                this.onShow();
            }
        } else if (this.radialMenu != null) {
            if (keyCode == 5 || keyCode == 6) {
                this.radialMenu.selectNext();
            } else if (keyCode == 2 || keyCode == 1) {
                this.radialMenu.selectPrevious();
            } else if (keyCode == 8) {
                this.radialMenu.activateSelected();
            } else if (keyCode == GameCanvasView.SOFT_LEFT_KEY || keyCode == GameCanvasView.SOFT_RIGHT_KEY) {
                this.cancelMenu();
            }
        } else if (this.stripShown) {
            if (keyCode == 2) {
                this.toolStrip.scrollToPrevious();
            } else if (keyCode == 5) {
                this.toolStrip.scrollToNext();
            } else if (keyCode == 8) {
                for (int i = 0; i < this.toolStrip.items.size(); i++) {
                    Button button = (Button) this.toolStrip.items.elementAt(i);
                    if (button.isPressed()) {
                        button.release();
                        button.notifyClick();
                        break;
                    }
                }
                if (this.stripShown && this.canvas != null) {
                    this.paintStrip();
                }
            } else {
                this.closePopupMenu();
            }
        } else if (this.selecting) {
            this.moveSelection(keyCode);
        } else if (keyCode == GameCanvasView.SOFT_LEFT_KEY) {
            this.showStrip();
        } else if (keyCode == GameCanvasView.SOFT_RIGHT_KEY && !Platform.isBackKeyMapped()) {
            this.closeReader();
        } else {
            this.view.onKeyPressed(keyCode);
            this.canvas.flushGraphics();
        }
    }

    // Keypad selection: right/down takes the next word in, left/up gives the last one back (or,
    // with one word selected, moves to the previous word), fire opens the ring menu
    private void moveSelection(int keyCode) {
        ItemLink last = this.view.findLastLink();
        if (keyCode == 8 && last != null) {
            this.openMenu(this.getWidth() / 2, this.getHeight() / 2);
            return;
        }
        if (keyCode == GameCanvasView.SOFT_LEFT_KEY || keyCode == GameCanvasView.SOFT_RIGHT_KEY) {
            this.selecting = false;
            this.clearSelection();
        } else if (last == null) {
            this.selectFirstWord();
        } else if (keyCode == 5 || keyCode == 6) {
            ItemLink next = this.view.getNextLink(last);
            if (next != null) {
                next.selected = true;
                this.addGroup(next.paragraph);
            }
        } else if (keyCode == 2 || keyCode == 1) {
            if (last != this.view.findFirstLink()) {
                last.selected = false;
            } else {
                ItemLink previous = this.view.getPreviousLink(last);
                if (previous != null) {
                    last.selected = false;
                    previous.selected = true;
                    this.addGroup(previous.paragraph);
                }
            }
        }
        this.view.paint();
        this.canvas.flushGraphics();
    }

    private void showStrip() {
        this.toolStrip.setItems(Toolbar.createRootMenu(this, false));
        this.stripShown = true;
        this.paintStrip();
    }

    private void paintStrip() {
        this.toolStrip.paint();
        this.flushRegion(0, 0, this.getWidth(), this.toolStrip.height);
    }

    /** Shows the buttons in the strip, sliding them in when it is open already. */
    public final void setPopupItems(Vector items) {
        if (this.stripShown) {
            this.toolStrip.animateItems(items);
        } else {
            this.toolStrip.setItems(items);
            this.stripShown = true;
            this.paintStrip();
        }
    }

    public final void closePopupMenu() {
        this.stripShown = false;
        this.view.redrawPage();
        this.canvas.flushGraphics();
    }

    /** Back button of a sub-menu: the root buttons come back. */
    public final void showRootMenu(Exception e) {
        this.toolStrip.animateItems(Toolbar.createRootMenu(this, true));
    }

    /** The profile just made active is applied to the open book. */
    public final void applyProfile(Note note) {
        this.view.setStyle(note);
        this.canvas.flushGraphics();
    }

    /** Scroll mode: 1 continuous scroll, 2 sliding pages, 3 instant pages; kept in the profile. */
    public final void setScrollMode(int mode) {
        this.view.setMode(mode);
        AppContext.instance.getProfile().scrollMode = mode;
        AppContext.instance.saveProfile();
        this.view.paint();
    }

    /** Book orientation (0, 5, 3, 6, or 12345 to follow the accelerometer); kept in the profile. */
    public final void setBookOrientation(int code) {
        AppContext.instance.getProfile().bookOrientation = code;
        AppContext.instance.saveProfile();
        this.stripShown = false;
        this.repaint();
        this.paint();
    }

    /** Asks for a phrase and searches the book for it. */
    public final void showSearchBox() {
        this.closePopupMenu();
        TextInputScreen input = new TextInputScreen();
        input.setTitleText(Strings.get("searchInBook"));
        input.setInputText(this.lastPhrase);
        input.setCallback(new SearchPhraseAction(this, input));
        input.handlePointer(0, 0);
    }

    /**
     * Searches the book for the phrase; the hits are highlighted, the page goes to the first hit
     * after the current position and the results bar appears.
     */
    public final void searchText(String phrase) {
        BookRecord book = this.view.getBookPosition();
        if (book == null || phrase == null || phrase.length() == 0) {
            return;
        }
        this.lastPhrase = phrase;
        Object hits = this.canvas.runWithLoading(new BookSearchTask(book, phrase.toLowerCase().toCharArray()));
        if (hits instanceof OffsetIndex && ((OffsetIndex) hits).hasEntries()) {
            this.view.showSearchHits((OffsetIndex) hits);
            this.paint();
        } else {
            Dialog notFound = new Dialog(this);
            notFound.showMessage(Strings.get("nothingFound"));
            notFound.setOkText("OK");
            this.showDialog(notFound);
        }
    }

    /** Saves the selected text as a quote of the book. */
    public final void saveQuote() {
        BookRecord book = this.view.getBookPosition();
        String text = this.getSelectedText();
        if (book == null || text.length() == 0) {
            return;
        }
        Score quote = new Score();
        for (int i = 0; i < this.selectedGroups.size(); i++) {
            Vector items = ((GroupItem) this.selectedGroups.elementAt(i)).getSelectedItems();
            if (items.size() > 0) {
                quote.offset = ((ItemLink) items.elementAt(0)).index;
                break;
            }
        }
        quote.text = text;
        quote.bookKey = book.getKey();
        NoteStore.instance.add(quote);
    }

    /** Adds a bookmark at the current page. */
    public final void addBookmark() {
        this.view.saveProgress();
    }

    /** Leaves the reader: the book is closed and the menu screen comes back. */
    public final void closeReader() {
        this.stripShown = false;
        this.view.resetBusy();
        this.view.provider.close();
        Foliant.mainCanvas.setScreen(this.back, true, 500);
        if (this.onClose != null) {
            this.onClose.run();
        }
    }

    /** Starts text selection: by drag on a touch screen, by the keys otherwise. */
    public final void startSelection() {
        this.stripShown = false;
        this.selecting = true;
        this.clearSelection();
        if (!this.canvas.hasPointerEvents()) {
            this.selectFirstWord();
        }
        this.view.paint();
        this.canvas.flushGraphics();
    }

    /** Erases the ring menu's last frame: the page is drawn again from its buffer. */
    public final void redrawPage() {
        this.view.redrawPage();
    }

    /** The ring menu has closed: the selection is dropped. */
    public final void cancelMenu() {
        this.radialMenu = null;
        this.selecting = false;
        this.clearSelection();
        this.paint();
    }

    private void openMenu(int x, int y) {
        if (this.getSelectedText().length() == 0) {
            this.cancelMenu();
            return;
        }
        this.view.paint();
        this.radialMenu = new RadialMenu(this);
        this.radialMenu.show(ToolStrip.createMenuItems(this), x, y);
    }

    private void showFootnote(String url) {
        String text = this.view.provider.decode(url);
        if (text != null && text.length() > 0) {
            Dialog note = new Dialog(this);
            note.showMessage(text);
            note.setOkText("OK");
            this.showDialog(note);
        }
    }

    /** The selected words, in book order, separated by spaces. */
    public final String getSelectedText() {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < this.selectedGroups.size(); i++) {
            Vector items = ((GroupItem) this.selectedGroups.elementAt(i)).getSelectedItems();
            for (int j = 0; j < items.size(); j++) {
                if (text.length() > 0) {
                    text.append(' ');
                }
                text.append(((ItemLink) items.elementAt(j)).text);
            }
        }
        return text.toString();
    }

    // Selects the words from (x0, y0) to (x1, y1) in the paragraphs on the page between them
    private void selectRange(int x0, int y0, int x1, int y1) {
        int top = Math.min(y0, y1);
        int bottom = Math.max(y0, y1);
        for (Element page = this.view.getFirstItem(); page != null && page.posY < this.view.getHeight(); page = this.view.loadNext(page)) {
            if (page instanceof GroupItem && page.posY + page.getHeight() > top && page.posY <= bottom) {
                ((GroupItem) page).selectByDrag(x0, y0, x1, y1, 2);
                this.addGroup((GroupItem) page);
            }
        }
    }

    private void selectFirstWord() {
        int focus = this.view.getFocusIndex();
        for (Element page = this.view.getFirstItem(); page != null && page.posY < this.view.getHeight(); page = this.view.loadNext(page)) {
            if (page instanceof GroupItem) {
                Vector items = ((GroupItem) page).getItems();
                for (int i = 0; i < items.size(); i++) {
                    ItemLink item = (ItemLink) items.elementAt(i);
                    if (item.index >= focus) {
                        item.selected = true;
                        this.addGroup((GroupItem) page);
                        return;
                    }
                }
            }
        }
    }

    private void addGroup(GroupItem group) {
        if (this.selectedGroups.contains(group)) {
            return;
        }
        int i = 0;
        while (i < this.selectedGroups.size() && ((Element) this.selectedGroups.elementAt(i)).parentId < group.parentId) {
            i++;
        }
        this.selectedGroups.insertElementAt(group, i);
    }

    private void clearSelection() {
        for (int i = 0; i < this.selectedGroups.size(); i++) {
            ((Element) this.selectedGroups.elementAt(i)).layout();
        }
        this.selectedGroups.removeAllElements();
    }
}
