/*
 * Builds the online catalogue's menus: the top menu with its two search modes, the search form
 * (book query, author query, most read, last commented), the lists of books and authors a search
 * returns, each with a "more" row while the last page was full, and the menu of one catalogue
 * book (add to library, details, comments, the author's books). The static builders take the
 * SearchScreenBuilder instance first, as the row actions keep it and build further menus with it.
 * downloadBook turns a catalogue book into a library record and queues its download.
 */
package a.b.d.actions;

import app.account.BookRecord;
import app.controller.AppContext;
import app.controller.DownloadManager;
import app.controller.Haptics;
import app.controller.LibraryManager;
import app.game.view.BookScreen;
import app.ui.BookInfo;
import app.ui.Folder;
import app.ui.list.Callback;
import app.ui.list.ItemList;
import app.ui.list.TextInputScreen;
import app.ui.list.TextItemView;
import app.ui2.UiImages;
import i18n.Strings;
import java.util.Vector;

public final class SearchScreenBuilder {
    /**
     * The last book query; the search form shows it again and PagedBooksSource pages through it.
     */
    private String bookQuery = "";

    public SearchScreenBuilder() {
    }

    /**
     * The catalogue's top menu: one row a search mode, each opening the search form; leaving the
     * form comes back to this menu. The mode is the t parameter of the book and author searches,
     * the format of the books searched: 1 FB2, 2 EPUB. The format chosen as the download type in
     * the settings (0 FB2, 1 EPUB) is the first row.
     */
    public final ItemList buildSearchMenu(BookScreen screen, Callback onDone) {
        ItemList menu = new ItemList(screen);
        menu.setTitle(Strings.get("searchBooks"));
        menu.setIcon(UiImages.getImage("search"));
        menu.setActionListener(onDone);
        ReturnToListAction back = new ReturnToListAction(screen, menu);
        TextItemView fb2 = new TextItemView();
        fb2.setTitleText(Strings.get("searchFb2"));
        fb2.setIcon(UiImages.getImage("fb2"));
        fb2.setArrowShown(true);
        fb2.setListener(new ShowHomeAction(this, screen, back));
        TextItemView epub = new TextItemView();
        epub.setTitleText(Strings.get("searchEpub"));
        epub.setIcon(UiImages.getImage("epub"));
        epub.setArrowShown(true);
        epub.setListener(new SetDurationAction(this, screen, back));
        boolean epubFirst = AppContext.instance.getProfile().downloadType == 1;
        menu.addItem(epubFirst ? epub : fb2);
        menu.addItem(epubFirst ? fb2 : epub);
        return menu;
    }

    static void setBookQuery(SearchScreenBuilder builder, String query) {
        builder.bookQuery = query;
    }

    static String getBookQuery(SearchScreenBuilder builder) {
        return builder.bookQuery;
    }

    /**
     * The search form. Every list it leads to comes back to a rebuilt form through ShowListAction.
     */
    static ItemList buildBookSearch(SearchScreenBuilder builder, BookScreen screen, Callback callback) {
        ItemList menu = new ItemList(screen);
        menu.setTitle(Strings.get("searchBooks"));
        menu.setIcon(UiImages.getImage("search"));
        menu.setActionListener(callback);
        ShowListAction backToSearch = new ShowListAction(builder, screen, callback);
        TextInputScreen bookInput = new TextInputScreen();
        bookInput.setTitleText(Strings.get("searchBooks"));
        bookInput.setSubtitleText(builder.bookQuery);
        bookInput.setInputText(builder.bookQuery);
        bookInput.setIcon(UiImages.getImage("books"));
        bookInput.setCallback(new SearchAction(builder, bookInput, screen, backToSearch));
        menu.addItem(bookInput);
        TextInputScreen authorInput = new TextInputScreen();
        authorInput.setTitleText(Strings.get("searchAuthors"));
        authorInput.setIcon(UiImages.getImage("authors"));
        authorInput.setCallback(new AuthorSearchAction(builder, authorInput, screen, backToSearch));
        menu.addItem(authorInput);
        TextItemView mostReading = new TextItemView();
        mostReading.setTitleText(Strings.get("mostReading"));
        mostReading.setIcon(UiImages.getImage("heart"));
        mostReading.setArrowShown(true);
        mostReading.setListener(new ShowMostReadingAction(builder, screen, backToSearch));
        menu.addItem(mostReading);
        TextItemView lastCommented = new TextItemView();
        lastCommented.setTitleText(Strings.get("lastCommented"));
        lastCommented.setIcon(UiImages.getImage("comments"));
        lastCommented.setArrowShown(true);
        lastCommented.setListener(new ShowLastCommentedAction(builder, screen, backToSearch));
        menu.addItem(lastCommented);
        return menu;
    }

    /**
     * A list of catalogue books; books is null when the request failed. page is the last page
     * loaded, and source loads the pages after it for the "more" row.
     */
    static ItemList buildBookResults(SearchScreenBuilder builder, BookScreen screen, Callback back,
            Vector books, int page, CommentSource source, String title) {
        ItemList list = new ItemList(screen);
        list.setTitle(title);
        list.setIcon(UiImages.getImage("search"));
        list.setActionListener(back);
        list.setLabel(Strings.get(books == null ? "connectionError" : "nothingFound"));
        if (books != null) {
            appendBookResults(builder, screen, list, books, source, page);
        }
        return list;
    }

    /**
     * Adds a row a book, each opening the book's menu, and a "more" row when books fill a page
     * of a list that has pages.
     */
    static void appendBookResults(SearchScreenBuilder builder, BookScreen screen, ItemList list,
            Vector books, CommentSource source, int page) {
        for (int i = 0; i < books.size(); i++) {
            BookInfo book = (BookInfo) books.elementAt(i);
            TextItemView item = new TextItemView();
            item.setTitleText(book.title);
            // The last comment, where the list has one (last commented), else the author's name.
            item.setSubtitleText(book.path != null ? book.path : book.author.label);
            item.setIcon(UiImages.getImage("book"));
            item.setArrowShown(true);
            item.setListener(new CatalogueBookAction(builder, screen, book, list));
            list.addItem(item);
        }
        // The most read list has no pages (m_r.html): its source would load the same books again.
        if (books.size() >= Haptics.instance.getPageSize() && !(source instanceof MostReadingPageSource)) {
            TextItemView more = new TextItemView();
            more.setTitleText(Strings.get("more"));
            more.setListener(new LoadMoreBooksAction(builder, screen, list, source, page));
            list.addItem(more);
        }
    }

    /**
     * A list of authors; authors is null when the request failed. Each row opens the author's
     * books, and leaving them comes back to this list rebuilt.
     */
    static ItemList buildAuthorResults(SearchScreenBuilder builder, BookScreen screen, Callback back,
            Vector authors, String query, int page) {
        ItemList list = new ItemList(screen);
        list.setTitle(query);
        list.setIcon(UiImages.getImage("authors"));
        list.setActionListener(back);
        list.setLabel(Strings.get(authors == null ? "connectionError" : "nothingFound"));
        if (authors != null) {
            appendAuthorResults(builder, screen, authors, list, back, query, page);
        }
        return list;
    }

    /**
     * Fills pager anew from allAuthors, which holds every page loaded up to page, so each row and
     * the "more" row know the last page; "more" is offered while the last page was full.
     */
    static void appendAuthorResults(SearchScreenBuilder builder, BookScreen screen, Vector allAuthors,
            ItemList pager, Callback back, String query, int page) {
        pager.clearItems();
        ShowResultsAction backToAuthors = new ShowResultsAction(builder, screen, back, allAuthors, query, page);
        for (int i = 0; i < allAuthors.size(); i++) {
            Folder author = (Folder) allAuthors.elementAt(i);
            TextItemView item = new TextItemView();
            item.setTitleText(author.label);
            item.setSubtitleText(new StringBuffer(String.valueOf(author.column)).append(" ").append(author.column == 1 ? Strings.get("book") : Strings.get("books")).toString());
            item.setIcon(UiImages.getImage("person"));
            item.setArrowShown(true);
            item.setListener(new ShowFolderAction(builder, author, screen, backToAuthors));
            pager.addItem(item);
        }
        if (allAuthors.size() >= (page + 1) * Haptics.instance.getPageSize()) {
            TextItemView more = new TextItemView();
            more.setTitleText(Strings.get("more"));
            more.setListener(new LoadNextPageAction(builder, query, page, allAuthors, screen, pager, back));
            pager.addItem(more);
        }
    }

    /**
     * The menu of one catalogue book; back returns to the list it was opened from.
     */
    static ItemList buildBookMenu(SearchScreenBuilder builder, BookScreen screen, BookInfo book, Callback back) {
        ItemList menu = new ItemList(screen);
        menu.setTitle(book.title);
        menu.setIcon(UiImages.getImage("book"));
        menu.setActionListener(back);
        ReturnToListAction backToMenu = new ReturnToListAction(screen, menu);
        TextItemView download = new TextItemView();
        download.setTitleText(Strings.get("addToLibrary"));
        download.setIcon(UiImages.getImage("book"));
        download.setOverlayIcon(UiImages.getImage("plus"));
        download.setArrowShown(true);
        download.setListener(new AddToLibraryAction(builder, screen, book, backToMenu));
        menu.addItem(download);
        TextItemView details = new TextItemView();
        details.setTitleText(Strings.get("bookInfo"));
        details.setIcon(UiImages.getImage("info"));
        details.setListener(new BookDetailsAction(builder, screen, book));
        menu.addItem(details);
        TextItemView comments = new TextItemView();
        comments.setTitleText(Strings.get("comments"));
        comments.setSubtitleText(book.comments == 0 ? Strings.get("noComments") : new StringBuffer(String.valueOf(Strings.get("comments"))).append(": ").append(book.comments).toString());
        comments.setIcon(UiImages.getImage("comments"));
        comments.setArrowShown(true);
        comments.setListener(new CommentsListAction(builder, screen, book, backToMenu));
        menu.addItem(comments);
        TextItemView authorBooks = new TextItemView();
        authorBooks.setTitleText(Strings.get("authorBooks"));
        authorBooks.setSubtitleText(book.author.label);
        authorBooks.setIcon(UiImages.getImage("authors"));
        authorBooks.setArrowShown(true);
        authorBooks.setListener(new BookListLoader(builder, book, screen, backToMenu));
        menu.addItem(authorBooks);
        return menu;
    }

    /**
     * Puts the catalogue book into the library as a record still to download (mode 0), counts the
     * download on the server and queues the file on DownloadManager, which saves it in the
     * profile's download folder and hands it on for parsing.
     */
    static void downloadBook(SearchScreenBuilder builder, BookInfo book) {
        BookRecord record = new BookRecord();
        record.title = book.title;
        // Haptics keeps the book file's link (the l key) in author.
        record.url = book.url;
        record.globalId = book.id;
        record.size = book.size;
        record.downloads = book.downloads;
        record.rate = book.rate;
        record.comments = book.comments;
        record.setMode(0);
        LibraryManager.instance.addBook(record);
        Haptics.instance.downloadBook(book.id);
        DownloadManager.instance.enqueue(record);
    }
}
