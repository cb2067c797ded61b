/*
 * Builds the top settings list. It has entries for common settings, book settings and profiles,
 * plus about and version-check entries that only show dialogs. The three submenu entries get a
 * shared RebuildMenuAction as their callback.
 */
package a.b.d.actions;

import app.game.view.BookScreen;
import app.ui.list.Callback;
import app.ui.list.ItemList;
import app.ui.list.TextItemView;
import app.ui2.UiImages;
import i18n.Strings;

public final class SettingsMenuFactory {
	
	public final ItemList createMenu(final BookScreen screen, final Callback callback)
	{
		// This single callback is shared by the three submenu actions. Each time one of them calls
		// back, a new settings list is built and passed to popChapter.
		final Callback rebuildMenu = new RebuildMenuAction(this, screen, callback);
		
		ItemList SettingsMenu = new ItemList(screen);
		// The outer callback is kept only as this list's action listener and inside rebuildMenu.
		// The submenus never receive it directly.
		SettingsMenu.setActionListener(callback);
		SettingsMenu.setTitle(Strings.get("settings"));
		SettingsMenu.setIcon(UiImages.getImage("gears"));
		
		TextItemView commonSettingsItem = new TextItemView();
		commonSettingsItem.setTitleText(Strings.get("commonSettings"));
		commonSettingsItem.setArrowShown(true);
		commonSettingsItem.setIcon(UiImages.getImage("gears"));
		commonSettingsItem.setListener(new OpenCommonSettingsAction(screen, rebuildMenu));
		SettingsMenu.addItem(commonSettingsItem);
		
		TextItemView bookSettingsItem = new TextItemView();
		bookSettingsItem.setTitleText(Strings.get("bookSettings"));
		bookSettingsItem.setArrowShown(true);
		bookSettingsItem.setIcon(UiImages.getImage("books"));
		bookSettingsItem.setOverlayIcon(UiImages.getImage("settings_small"));
		bookSettingsItem.setListener(new BookSettingsAction(screen, rebuildMenu));
		SettingsMenu.addItem(bookSettingsItem);
		
		TextItemView profilesItem = new TextItemView();
		profilesItem.setTitleText(Strings.get("profiles"));
		profilesItem.setArrowShown(true);
		profilesItem.setSubtitleText(Strings.get("bookSettingsComment"));
		profilesItem.setIcon(UiImages.getImage("profiles"));
		profilesItem.setOverlayIcon(UiImages.getImage("settings_small"));
		profilesItem.setListener(new OpenProfilesAction(screen, rebuildMenu));
		SettingsMenu.addItem(profilesItem);
		
		// The about and version-check items take no callback. Their actions only open dialogs on
		// the screen.
		TextItemView aboutItem = new TextItemView();
		aboutItem.setTitleText(Strings.get("about"));
		aboutItem.setIcon(UiImages.getImage("info"));
		aboutItem.setListener(new ShowAboutAction(screen));
		SettingsMenu.addItem(aboutItem);
		
		final TextItemView checkVersionItem = new TextItemView();
		checkVersionItem.setTitleText(Strings.get("checkForNewVersion"));
		checkVersionItem.setListener(new CheckVersionAction(screen));
		SettingsMenu.addItem(checkVersionItem);
		
		return SettingsMenu;
	}
}
