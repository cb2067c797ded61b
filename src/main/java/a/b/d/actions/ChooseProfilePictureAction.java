/*
 * Profile menu row "chooseProfilePicture": a list of the nine profile pictures; each row sets its
 * picture through its SetIcon action, which then runs the callback (the refreshed profile menu).
 */
package a.b.d.actions;

import app.game.view.BookScreen;
import app.ui.Note;
import app.ui.list.Callback;
import app.ui.list.ItemList;
import app.ui.list.TextItemView;
import app.ui2.UiImages;
import i18n.Strings;

final class ChooseProfilePictureAction implements Callback {
	private ItemLoader owner;
	private final BookScreen host;
	private final Callback callback;
	private final Note profile;

	ChooseProfilePictureAction(ItemLoader aParent, BookScreen aHost, Callback aCallback, Note aProfile) {
		owner = aParent;
		host = aHost;
		callback = aCallback;
		profile = aProfile;
	}

	/**
	 * Builds a new list on each run, so the header icon shows the profile's current avatar. The
	 * list's own action listener is the same callback each picture action gets, so going back
	 * lands where a picture choice would.
	 */
	public final void run() {
		ItemList xItemList = new ItemList(host);
		xItemList.setActionListener(callback);
		xItemList.setTitle(Strings.get("chooseProfilePicture"));
		xItemList.setIcon(profile.getAvatar());

		// Rows appear in this order, one per picture. Each SetIcon action is bound to the same
		// profile and callback.
		addPicture(xItemList, "bus", new SetIconBusAction(profile, callback));
		addPicture(xItemList, "heart", new SetIconHeartAction(profile, callback));
		addPicture(xItemList, "home", new SetIconHomeAction(profile, callback));
		addPicture(xItemList, "moon", new SetIconMoonAction(profile, callback));
		addPicture(xItemList, "person", new SetIconPersonAction(profile, callback));
		addPicture(xItemList, "phone", new SetIconPhoneAction(profile, callback));
		addPicture(xItemList, "rate", new SetIconRateAction(profile, callback));
		addPicture(xItemList, "sun", new SetIconSunAction(profile, callback));
		addPicture(xItemList, "world", new SetIconWorldAction(profile, callback));

		host.openChapter(xItemList);
	}

	/**
	 * A row has only an icon and no title text. The name is the UiImages key, and tapping the row
	 * runs the given action.
	 */
	private static void addPicture(ItemList aList, String aName, Callback aListener) {
		TextItemView xPicture = new TextItemView();
		xPicture.setIcon(UiImages.getImage(aName));
		xPicture.setListener(aListener);
		aList.addItem(xPicture);
	}
}
