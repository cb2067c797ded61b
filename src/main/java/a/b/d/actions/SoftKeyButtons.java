/*
 * Holds the two soft-key buttons in a lazily created singleton. Each button has an icon and a
 * callback, keyed by code: 1 is back, bound to BackKeyAction, and 2 is home, bound to
 * HomeKeyAction.
 */
package a.b.d.actions;

import app.game.view.BookScreen;
import app.ui.SoftKey;
import app.ui2.UiImages;
import java.util.Hashtable;

public final class SoftKeyButtons {

	private Hashtable buttons;
	private static SoftKeyButtons instance;
	
	/**
	 * The instance is built on the first call only, so the screen passed then is kept in both
	 * callbacks and screens passed later are ignored.
	 */
	public static SoftKeyButtons getInstance(final BookScreen screen) {
		if (instance == null) {
			instance = new SoftKeyButtons(screen);
		}
		
		return instance;
	}

	private SoftKeyButtons(final BookScreen screen) {
		buttons = new Hashtable();
	
		final SoftKey back = new SoftKey();
		back.setIcon(UiImages.getImage("soft_back"));
		back.listener = new BackKeyAction(screen);
		buttons.put(new Integer(1), back);
		
		final SoftKey home = new SoftKey();
		home.setIcon(UiImages.getImage("soft_home"));
		home.listener = new HomeKeyAction(screen);
		buttons.put(new Integer(2), home);
	}

	/**
	 * Only codes 1 and 2 are stored, so any other key code returns null.
	 */
	public final SoftKey getButton(final int keyCode) {
		return (SoftKey)buttons.get(new Integer(keyCode));
	}
	
}
