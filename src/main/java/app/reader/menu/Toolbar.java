/*
 * The search-results bar that BookView draws at the foot of the page while the hits of a search
 * are highlighted: previous hit, close, next hit. hits holds them; top is set by BookView and
 * follows the view's height (after a rotation) on each paint. A disabled button (no hit that way)
 * is not drawn and does not react. The static factories build the buttons of the reading tool
 * strip: its root buttons and its two sub-menus, scroll mode and profile, each with a back button.
 */
package app.reader.menu;

import app.account.OffsetIndex;
import app.controller.ThemeManager;
import app.game.view.GameCanvasView;
import app.game.view.MapController;
import app.reader.BookView;
import app.ui.Button;
import app.ui.Note;
import app.ui.list.Callback;
import app.ui2.ImageFactory;
import app.ui2.UiImages;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class Toolbar {

    public OffsetIndex hits;
    public int top;
    private GameCanvasView screen;
    private BookView view;
    private Button previous;
    private Button close;
    private Button next;
    private boolean previousEnabled = true;
    private boolean nextEnabled = true;
    private int buttonSize;
    private Image background;

    public Toolbar(final GameCanvasView screen, final BookView view, final OffsetIndex results) {
	this.screen = screen;
	this.view = view;
	hits = results;
	buttonSize = Math.max(38, Math.min(view.getWidth(), view.getHeight()) / 6);
	previous = createButton("search_previous");
	close = createButton("search_close");
	next = createButton("search_next");
	background = ImageFactory.createGradient(0xff414141, 0xff1c1c1b, view.getWidth(), getSize());
    }

    private Button createButton(final String icon) {
	final Button button = new Button(buttonSize, buttonSize);
	button.setIcon(UiImages.getImage(icon));
	return button;
    }

    /** Height of the bar. */
    public final int getSize() {
	return buttonSize + 6;
    }

    public final void paint() {
	// the view may have been turned or resized since the bar was made
	top = view.getHeight() - getSize() - 1;
	if (background.getWidth() != view.getWidth()) {
	    background = ImageFactory.createGradient(0xff414141, 0xff1c1c1b, view.getWidth(), getSize());
	}
	final int y = view.getY() + top;
	screen.drawRotatedImage(background, view.getX(), y);
	previous.x = view.getX() + 3;
	close.x = view.getX() + (view.getWidth() - buttonSize) / 2;
	next.x = view.getX() + view.getWidth() - buttonSize - 3;
	previous.y = close.y = next.y = y + 3;
	if (previousEnabled) {
	    previous.paint(screen);
	}
	close.paint(screen);
	if (nextEnabled) {
	    next.paint(screen);
	}
    }

    /**
     * Runs the button under the point; true when the point is on the bar.
     */
    public final boolean handlePointer(final int x, final int y) {
	final int px = x + view.getX();
	final int py = y + view.getY();
	if (y < top || y > top + getSize()) {
	    return false;
	}
	if (previous.contains(px, py)) {
	    previousHit();
	} else if (next.contains(px, py)) {
	    nextHit();
	} else if (close.contains(px, py)) {
	    closeResults();
	}
	return true;
    }

    /** Closes the bar and clears the highlights. */
    public final void closeResults() {
	view.clearSearchHits();
    }

    /** Goes to the previous hit. */
    public final void previousHit() {
	if (previousEnabled) {
	    view.showPreviousHit();
	}
    }

    /** Goes to the next hit. */
    public final void nextHit() {
	if (nextEnabled) {
	    view.showNextHit();
	}
    }

    public final void enableNext() {
	nextEnabled = true;
    }

    public final void disableNext() {
	nextEnabled = false;
    }

    public final void enablePrevious() {
	previousEnabled = true;
    }

    public final void disablePrevious() {
	previousEnabled = false;
    }

    /**
     * The root buttons of the reading tool strip: back to the book menu, scroll mode, profile,
     * rotation, and for a library book search, bookmark and text selection. again is set when
     * the buttons come back from a sub-menu.
     */
    public static Vector createRootMenu(final MapController ctrl, final boolean again) {
	final Vector items = new Vector();
	final boolean hasBook = ctrl.getView().getBookPosition() != null;
	items.addElement(createItem("exit", new ShowMenuAction(ctrl)));
	items.addElement(createItem(getModeIcon(ctrl.getView().getMode()),
		again ? (Callback) new LoadCurrentPagesRetryAction(ctrl) : new LoadCurrentPagesAction(ctrl)));
	final Button profile = createItem("profiles",
		again ? (Callback) new LoadAlternatePagesRetryAction(ctrl) : new LoadAlternatePagesAction(ctrl));
	if (ThemeManager.instance.getActiveTheme().getAvatar() != null) {
	    profile.setIcon(ThemeManager.instance.getActiveTheme().getAvatar());
	}
	items.addElement(profile);
	items.addElement(createItem("rotate", new RotationMenuAction(ctrl)));
	if (hasBook) {
	    items.addElement(createItem("search_in_book", new OpenSettingsAction(ctrl)));
	    items.addElement(createItem("bookmarks", new RefreshAction(ctrl)));
	}
	items.addElement(createItem("select_text", new DismissAction(ctrl)));
	return items;
    }

    /**
     * The scroll modes: 1 continuous scroll, 2 sliding pages, 3 instant pages; the current one
     * is toggled.
     */
    public static Vector createScrollMenu(final MapController ctrl) {
	final Vector items = new Vector();
	items.addElement(createItem("soft_back", new ResetErrorAction(ctrl)));
	final int mode = ctrl.getView().getMode();
	for (int i = 1; i <= 3; i++) {
	    final Button button = new Button();
	    button.setIcon(UiImages.getImage(getModeIcon(i)));
	    if (mode == i) {
		button.setToggled(true);
	    } else if (i == 1) {
		button.listener = new SetModeOneAction(ctrl);
	    } else if (i == 2) {
		button.listener = new SetModeTwoAction(ctrl);
	    } else {
		button.listener = new SetModeThreeAction(ctrl);
	    }
	    items.addElement(button);
	}
	return items;
    }

    /**
     * One button a profile, the active one toggled.
     */
    public static Vector createProfileMenu(final MapController ctrl) {
	final Vector items = new Vector();
	items.addElement(createItem("soft_back", new ResetErrorRetryAction(ctrl)));
	final Vector themes = ThemeManager.instance.getThemes();
	final Note active = ThemeManager.instance.getActiveTheme();
	for (int i = 0; i < themes.size(); i++) {
	    final Note note = (Note)themes.elementAt(i);
	    final Button button = new Button();
	    button.setIcon(note.getAvatar() != null ? note.getAvatar() : UiImages.getImage("person"));
	    if (note == active) {
		button.setToggled(true);
	    } else {
		button.listener = new ApplyNoteChangeAction(note, ctrl);
	    }
	    items.addElement(button);
	}
	return items;
    }

    private static Button createItem(final String icon, final Callback listener) {
	final Button button = new Button();
	button.setIcon(UiImages.getImage(icon));
	button.listener = listener;
	return button;
    }

    private static String getModeIcon(final int mode) {
	if (mode == 1) {
	    return "scroll_continuous";
	}
	if (mode == 2) {
	    return "scroll_slide";
	}
	return "scroll_instant";
    }
}
