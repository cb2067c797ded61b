/*
 * Builds the home menu of five rows: library, add books, search, settings and exit. Each of the
 * first four rows gets an action that opens its own chapter and carries one shared
 * MenuRefreshAction, so leaving any of them can rebuild this menu from scratch. The exit row shows
 * no arrow, gets no refresh and only asks the screen to exit.
 */
package a.b.d.actions;

import app.ui.list.ItemList;
import app.ui.list.TextItemView;
import app.ui2.UiImages;
import app.game.view.BookScreen;
import i18n.Strings;

public final class HomeMenu {

    public final ItemList buildMainMenu(BookScreen screen) {
        ItemList menu = new ItemList(screen);
        // One refresh instance is shared by four rows; running it calls buildMainMenu again, so
        // each return builds a new list rather than reusing this one.
        MenuRefreshAction refresh = new MenuRefreshAction(this, screen);
        menu.setTitle(Strings.get("home"));

        TextItemView libraryItem = new TextItemView();
        libraryItem.setTitleText(Strings.get("library"));
        libraryItem.setArrowShown(true);
        libraryItem.setIcon(UiImages.getImage("library"));
        libraryItem.setListener(new LibraryMenuAction(screen, refresh));
        menu.addItem(libraryItem);

        TextItemView addBooksItem = new TextItemView();
        addBooksItem.setTitleText(Strings.get("addNewBooks"));
        addBooksItem.setArrowShown(true);
        addBooksItem.setIcon(UiImages.getImage("book"));
        addBooksItem.setOverlayIcon(UiImages.getImage("plus"));
        addBooksItem.setListener(new AddBooksAction(screen, refresh));
        menu.addItem(addBooksItem);

        TextItemView searchItem = new TextItemView();
        searchItem.setTitleText(Strings.get("searchBooks"));
        searchItem.setArrowShown(true);
        searchItem.setIcon(UiImages.getImage("search"));
        searchItem.setListener(new SearchBooksAction(screen, refresh));
        menu.addItem(searchItem);

        TextItemView settingsItem = new TextItemView();
        settingsItem.setTitleText(Strings.get("settings"));
        settingsItem.setArrowShown(true);
        settingsItem.setIcon(UiImages.getImage("gears"));
        settingsItem.setListener(new SettingsAction(screen, refresh));
        menu.addItem(settingsItem);

        TextItemView exitItem = new TextItemView();
        exitItem.setTitleText(Strings.get("exitApplication"));
        exitItem.setIcon(UiImages.getImage("exit"));
        exitItem.setListener(new ExitAction(screen));
        menu.addItem(exitItem);
        return menu;
    }
}
