/*
 * Builds the library's menus: a top menu showing counts of books, authors, genres and groups, plus
 * static builders for the lists those rows lead to. Each list makes a refresh callback that
 * rebuilds that same list and hands it to its rows' actions, so coming back from a deeper chapter
 * shows data read again. The static builders take the TouchBuilder instance so actions can reach
 * its library and build further menus. Every menu passes the caller's callback to
 * setActionListener.
 */
package a.b.d.actions;

import app.controller.GenreRegistry;
import app.controller.LibraryManager;
import app.controller.LightSettingsStore;
import parser.SectionEntry;
import app.ui.list.BookItemView;
import app.ui.list.Callback;
import app.ui.list.ItemList;
import app.ui.list.LabelItem;
import app.ui.list.TextItemView;
import app.ui.TreeNode;
import app.account.Account;
import app.account.BookRecord;
import app.account.Reference;
import app.ui2.UiImages;
import app.game.view.BookScreen;
import i18n.Strings;
import java.util.Vector;

public final class TouchBuilder {
    /**
     * Taken once when the builder is created; buildGroupBooksMenu reads it through the builder
     * argument.
     */
    LibraryManager library = LibraryManager.instance;

    public final ItemList buildLibraryMenu(BookScreen screen, Callback callback) {
        ItemList menu = new ItemList(screen);
        // Rebuilds this menu with the same outer callback; given to the browsing rows so returning
        // to the library recomputes the counts.
        LibraryRefreshAction refresh = new LibraryRefreshAction(this, screen, callback);
        menu.setActionListener(callback);
        menu.setTitle(Strings.get("library"));
        menu.setIcon(UiImages.getImage("library"));
        TextItemView lastOpen = new TextItemView();
        BookRecord lastBook;
        // The last-open row is added only when findCurrentBook returns a book; otherwise the menu
        // starts with the all-books row.
        if ((lastBook = this.library.findCurrentBook()) != null) {
            lastOpen.setTitleText(Strings.get("lastOpenBook"));
            lastOpen.setSubtitleText(lastBook.title);
            lastOpen.setIcon(UiImages.getImage("open_book"));
            lastOpen.setArrowShown(true);
            lastOpen.setListener(new ShowDialogTask(screen, refresh, lastBook));
            menu.addItem(lastOpen);
        }
        Vector books = this.library.getBooks();
        TextItemView allBooks = new TextItemView();
        allBooks.setTitleText(Strings.get("allBooks"));
        // Subtitle is count, a space, then a noun: a null vector counts as 0 and takes the plural,
        // and only a size of exactly 1 takes the singular, so 1 book gives "1 " plus the book
        // string and 3 give "3 " plus the books string.
        allBooks.setSubtitleText(new StringBuffer(String.valueOf(books == null ? 0 : books.size())).append(" ").append(books != null && books.size() == 1 ? Strings.get("book") : Strings.get("books")).toString());
        allBooks.setArrowShown(true);
        allBooks.setIcon(UiImages.getImage("books"));
        allBooks.setListener(new ReloadCurrentTask(this, screen, refresh));
        menu.addItem(allBooks);
        Vector authors = this.library.getAuthors();
        TextItemView allAuthors = new TextItemView();
        allAuthors.setTitleText(Strings.get("allAuthors"));
        allAuthors.setSubtitleText(new StringBuffer(String.valueOf(authors == null ? 0 : authors.size())).append(" ").append(authors != null && authors.size() == 1 ? Strings.get("author") : Strings.get("authors")).toString());
        allAuthors.setArrowShown(true);
        allAuthors.setListener(new OpenCatalogTask(this, screen, refresh));
        allAuthors.setIcon(UiImages.getImage("authors"));
        menu.addItem(allAuthors);
        TextItemView allGenres = new TextItemView();
        allGenres.setTitleText(Strings.get("allGenres"));
        // Counts only non-empty genre groups, the same set buildGenresMenu lists, so this number
        // matches the rows there.
        Vector genres = GenreRegistry.getInstance().getNonEmptyGroups();
        allGenres.setSubtitleText(new StringBuffer(String.valueOf(genres.size())).append(" ").append(genres.size() == 1 ? Strings.get("genre") : Strings.get("genres")).toString());
        allGenres.setArrowShown(true);
        allGenres.setIcon(UiImages.getImage("genres"));
        allGenres.setListener(new ToggleTask(this, screen, refresh));
        menu.addItem(allGenres);
        Vector groups = this.library.getGroupings();
        TextItemView allGroups = new TextItemView();
        allGroups.setTitleText(Strings.get("allGroups"));
        allGroups.setSubtitleText(new StringBuffer(String.valueOf(groups == null ? 0 : groups.size())).append(" ").append(groups != null && groups.size() == 1 ? Strings.get("group") : Strings.get("groups")).toString());
        allGroups.setArrowShown(true);
        allGroups.setIcon(UiImages.getImage("groups"));
        allGroups.setListener(new ExportCatalogTask(this, screen, refresh));
        menu.addItem(allGroups);
        // A label row with no listener separates the browsing rows from the management row below
        // it.
        LabelItem manageItem = new LabelItem();
        manageItem.setText(Strings.get("manageLibrary"));
        menu.addItem(manageItem);
        TextItemView clearItem = new TextItemView();
        clearItem.setTitleText(Strings.get("clearLibrary"));
        clearItem.setSubtitleText(Strings.get("deleteLibrary"));
        clearItem.setIcon(UiImages.getImage("delete"));
        // Unlike every other row, this one receives the outer callback rather than the library
        // refresh.
        clearItem.setListener(new ClearDataPrompt(this, screen, callback));
        menu.addItem(clearItem);
        return menu;
    }

    /**
     * Lists every record of the given vector, one BookItemView row each, in vector order; an empty
     * vector adds no rows, and every element must be a BookRecord or the cast throws
     * ClassCastException.
     */
    static ItemList buildBooksMenu(TouchBuilder builder, Vector books, BookScreen screen, Callback callback) {
        ItemList menu = new ItemList(screen);
        menu.setTitle(Strings.get("allBooks"));
        menu.setLabel(Strings.get("noBooksInLibrary"));
        menu.setIcon(UiImages.getImage("books"));
        menu.setActionListener(callback);
        // One reload task serves all rows and keeps this vector and callback, so it can rebuild
        // from the same data.
        ReloadVectorTask reloadTask = new ReloadVectorTask(builder, screen, books, callback);
        for (int i = 0; i < books.size(); i++) {
            BookRecord book = (BookRecord) books.elementAt(i);
            BookItemView item = new BookItemView(screen);
            item.setBook(book);
            item.setArrowShown(true);
            // Each row's action also keeps books and callback, so removing a book whose source is
            // missing can rebuild this very list.
            item.setListener(new BookOpenAction(builder, book, screen, reloadTask, books, callback));
            menu.addItem(item);
        }
        return menu;
    }

    /**
     * Lists the library's authors, each row showing the author's name and the size of their
     * entries with the book/books rule. Tapping a row opens a books menu of those entries with
     * refresh as its callback, and refresh pops back to a rebuilt authors list.
     */
    static ItemList buildAuthorsMenu(TouchBuilder builder, BookScreen screen, Callback callback) {
        ItemList menu = new ItemList(screen);
        menu.setTitle(Strings.get("authors"));
        menu.setLabel(Strings.get("noAuthorsInLibrary"));
        menu.setIcon(UiImages.getImage("authors"));
        menu.setActionListener(callback);
        AuthorsRefreshAction refresh = new AuthorsRefreshAction(builder, screen, callback);
        Vector authors = LibraryManager.instance.getAuthors();
        for (int i = 0; i < authors.size(); i++) {
            Account author = (Account) authors.elementAt(i);
            TextItemView item = new TextItemView();
            item.setTitleText(author.getDisplayName());
            item.setSubtitleText(new StringBuffer(String.valueOf(author.getEntries().size())).append(" ").append(author.getEntries().size() == 1 ? Strings.get("book") : Strings.get("books")).toString());
            item.setIcon(UiImages.getImage("authors"));
            item.setArrowShown(true);
            item.setListener(new AuthorBooksAction(builder, screen, author, refresh));
            menu.addItem(item);
        }
        return menu;
    }

    /**
     * Same pattern over non-empty genre groups from GenreRegistry: each row counts the node's
     * items, and GenreBooksAction opens those items as a books menu whose callback rebuilds this
     * genre list.
     */
    static ItemList buildGenresMenu(TouchBuilder builder, BookScreen screen, Callback callback) {
        ItemList menu = new ItemList(screen);
        menu.setTitle(Strings.get("allGenres"));
        menu.setIcon(UiImages.getImage("genres"));
        menu.setActionListener(callback);
        GenresRefreshAction refresh = new GenresRefreshAction(builder, screen, callback);
        Vector genres = GenreRegistry.getInstance().getNonEmptyGroups();
        for (int i = 0; i < genres.size(); i++) {
            TreeNode genre = (TreeNode) genres.elementAt(i);
            TextItemView item = new TextItemView();
            item.setTitleText(genre.getDisplayName());
            item.setSubtitleText(new StringBuffer(String.valueOf(genre.getItems().size())).append(" ").append(genre.getItems().size() == 1 ? Strings.get("book") : Strings.get("books")).toString());
            item.setIcon(UiImages.getImage("genres"));
            item.setArrowShown(true);
            item.setListener(new GenreBooksAction(builder, screen, genre, refresh));
            menu.addItem(item);
        }
        return menu;
    }

    /**
     * Lists LightSettingsStore sections as Reference rows titled by their code, with no count
     * subtitle; one ReloadCatalogTask is shared by all rows, and each row's OpenPageTask receives
     * its group.
     */
    static ItemList buildGroupsMenu(TouchBuilder builder, BookScreen screen, Callback callback) {
        ItemList menu = new ItemList(screen);
        menu.setTitle(Strings.get("allGroups"));
        menu.setIcon(UiImages.getImage("groups"));
        menu.setActionListener(callback);
        ReloadCatalogTask reloadTask = new ReloadCatalogTask(builder, screen, callback);
        Vector groups = LightSettingsStore.getInstance().getSections();
        for (int i = 0; i < groups.size(); i++) {
            Reference group = (Reference) groups.elementAt(i);
            TextItemView item = new TextItemView();
            item.setTitleText(group.getCode());
            item.setIcon(UiImages.getImage("groups"));
            item.setArrowShown(true);
            item.setListener(new OpenPageTask(builder, screen, group, reloadTask));
            menu.addItem(item);
        }
        return menu;
    }

    /**
     * Has the group's target select sections from all library pages, then adds one row per section
     * with its item count. Each row passes that section's items to a RefreshVectorTask along with
     * one shared RefreshPageTask bound to this group and callback. If two sections hold 3 and 1
     * items, the rows read "3 " plus books and "1 " plus book.
     */
    static ItemList buildGroupBooksMenu(TouchBuilder builder, Reference group, BookScreen screen, Callback callback) {
        ItemList menu = new ItemList(screen);
        menu.setTitle(group.getCode());
        menu.setIcon(UiImages.getImage("groups"));
        menu.setActionListener(callback);
        RefreshPageTask refreshTask = new RefreshPageTask(builder, screen, group, callback);
        Vector sections = group.getTarget().filter(builder.library.getBooks());
        for (int i = 0; i < sections.size(); i++) {
            SectionEntry section = (SectionEntry) sections.elementAt(i);
            Vector books = section.getItems();
            TextItemView item = new TextItemView();
            item.setTitleText(section.getTitle());
            item.setSubtitleText(new StringBuffer(String.valueOf(books.size())).append(" ").append(books.size() == 1 ? Strings.get("book") : Strings.get("books")).toString());
            item.setIcon(UiImages.getImage("groups"));
            item.setArrowShown(true);
            item.setListener(new RefreshVectorTask(builder, screen, books, refreshTask));
            menu.addItem(item);
        }
        return menu;
    }
}
