/*
 * Builds the list menus for one library book and opens the reader. `buildBookMenu` assembles the
 * top menu: most entries appear only when the book's mode is 1, and some appear only when the
 * stores hold sections, bookmarks or notes for the book. Each entry gets a `Callback` object from
 * this package. The static builders take the owner and a `select` callback, which becomes the
 * menu's action listener. Each builder also creates a rebuilding action and hands it to its own
 * items, so deeper screens can come back to a freshly built copy. `openBook` switches the main
 * canvas to a reader for a book and a starting bookmark.
 */
package a.b.d.actions;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.TextField;

import unnamed.Foliant;
import app.account.BookRecord;
import app.account.Bookmark;
import app.account.Score;
import app.controller.BookmarkStore;
import app.controller.LibraryManager;
import app.controller.NoteStore;
import app.game.view.BookScreen;
import app.game.view.MapController;
import app.reader.BookView;
import app.ui.list.Callback;
import app.ui.list.ItemList;
import app.ui.list.OptionSelector;
import app.ui.list.TextInputScreen;
import app.ui.list.TextItemView;
import app.ui2.CommonUtils;
import app.ui2.UiImages;
import i18n.Strings;
import text.TextEncoder;

public final class BookMenus {
	/**
	 * `parent` becomes the menu's action listener and also goes to the READ and delete actions.
	 * When the mode is not 1, only delete is added, plus delete-with-source if the source path
	 * does not start with "zipfile".
	 */
	public final ItemList buildBookMenu(BookScreen screen, Callback parent,
			BookRecord book) {
		ItemList menu = new ItemList(screen);
		menu.setTitle(book.title);
		menu.setIcon(UiImages.getImage("book"));
		menu.setActionListener(parent);
		// Rebuilds and shows this menu; handed to the submenus
		JumpToBeginningHolder backToMenu = new JumpToBeginningHolder(this, screen, parent, book);
		
		TextItemView readItem = new TextItemView();

		// READ menu item (opens book from the last bookmark)
		if (book.getMode() == 1) {
			readItem.setTitleText(Strings.get("read"));
			readItem.setIcon(UiImages.getImage("open_book"));
			// `findPosition` may return null; the subtitle then stays unset and `NestedAction`
			// still receives the null bookmark.
			Bookmark bookmark = BookmarkStore.instance.findPosition(book);
			if (bookmark != null) {
				// A progress of zero or less gives no prefix. A positive value, for example
				// 37.125, is rounded to two decimals and followed by "% - ", then the bookmark
				// name.
				String prefix = (bookmark.progress > 0) ? (CommonUtils
						.roundDecimals(bookmark.progress, 2) + "% - ") : "";
				readItem.setSubtitleText(prefix + bookmark.name);
			}
			readItem.setListener(new NestedAction(this, screen, book,
					bookmark, parent));
			menu.addItem(readItem);
		}

		// Book CONTENT menu item
		if (book.getMode() == 1
				&& (BookmarkStore.instance.getSections(book).size() > 0)) {
			// This entry is added only when the store holds at least one section for the book, so
			// its submenu is never built over an empty list at that moment.
			TextItemView item = new TextItemView();
			item.setTitleText(Strings.get("content"));
			item.setIcon(UiImages.getImage("content"));
			item.setArrowShown(true);
			// `backToMenu` lets the content submenu return to a book menu rebuilt from current
			// store data.
			item.setListener(new ResultSubmitAction(this,
					screen, book, backToMenu));
			menu.addItem(item);
		}

		// Book BOOKMARKS menu item
		if (book.getMode() == 1
				&& (BookmarkStore.instance.getBookmarks(book).size() > 0)) {
			// The same non-empty rule applies, checked against the book's bookmark list.
			TextItemView item = new TextItemView();
			item.setTitleText(Strings.get("bookmarks"));
			item.setIcon(UiImages.getImage("bookmarks"));
			item.setArrowShown(true);
			item.setListener(new SecondResultAction(this,
					screen, book, backToMenu));
			menu.addItem(item);
		}

		// Book QUOTES menu item
		if (book.getMode() == 1
				&& (NoteStore.instance.getNotesForBook(book).size() > 0)) {
			// Quotes come from `NoteStore` instead of `BookmarkStore`; the entry is hidden while
			// the book has no notes.
			TextItemView item = new TextItemView();
			item.setTitleText(Strings.get("quotes"));
			item.setIcon(UiImages.getImage("quote"));
			item.setArrowShown(true);
			item.setListener(new ThirdResultAction(this,
					screen, book, backToMenu));
			menu.addItem(item);
		}

		// Book JUMP TO PAGE menu item
		if (book.getMode() == 1) {
			TextItemView item = new TextItemView();
			item.setTitleText(Strings.get("jumpTo"));
			item.setIcon(UiImages.getImage("jump"));
			item.setArrowShown(true);
			// Unlike the three entries above, the jump entry depends on no stored data and appears
			// for every mode-1 book.
			item.setListener(new FourthResultAction(this,
					screen, book, backToMenu));
			menu.addItem(item);
		}

		if (book.getMode() == 1) {
			// A `Hashtable` enumerates in its own hash order, not insertion order, so the order of
			// the encoding options is not fixed by this code.
			Hashtable encodings = TextEncoder.instance.encodings;
			Enumeration keys = encodings.keys();

			OptionSelector encodingList = new OptionSelector(
					screen);
			encodingList.setTitleText(Strings.get("bookEncoding"));
			encodingList.setIcon(UiImages.getImage("encoding"));
			encodingList.deactivate();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				// Each table entry becomes one option: the value stored under the key, paired with
				// the key itself.
				encodingList.addOption((String) encodings.get(key), key);
			}
			// Preselects the book's current encoding before the selector is shown.
			encodingList.selectValue(book.getEncoding());
			// When the selector is dismissed, `SetStringAction` receives the book, the selector
			// itself and `backToMenu`.
			encodingList.setDismissCallback(new SetStringAction(book,
					encodingList, backToMenu));
			menu.addItem(encodingList);
		}

		// Book COMMUNTIY menu
		if (book.getMode() == 1 && book.globalId != 0) {
			// A `globalId` of 0 hides the community entry.
			TextItemView item = new TextItemView();
			item.setTitleText(Strings.get("bookCommunity"));
			item.setIcon(UiImages.getImage("community"));
			item.setArrowShown(true);
			item.setListener(new ComposeAction(screen,
					book, backToMenu));
			menu.addItem(item);
		}

		// Book INFO menu
		if (book.getMode() == 1) {
			TextItemView item = new TextItemView();
			item.setTitleText(Strings.get("bookInfo"));
			item.setIcon(UiImages.getImage("info"));
			item.setListener(new BookInfoAction(screen, book));
			menu.addItem(item);
		}

		// Remove book from library
		TextItemView deleteItem = new TextItemView();
		deleteItem.setTitleText(Strings.get("delete"));
		deleteItem.setIcon(UiImages.getImage("delete"));
		// Deletion first asks for confirmation in a dialog; `parent` is run by the confirming
		// action after removal.
		deleteItem.setListener(new DeleteBookAction(screen, book, parent));
		menu.addItem(deleteItem);

		// A null `sourcePath` counts as not zipfile, so the delete-with-source entry is still
		// shown; a path starting with "zipfile" hides it.
		boolean zipfileBook = (book.sourcePath != null) ? book.sourcePath
				.startsWith("zipfile") : false;
		if (!zipfileBook) {
			TextItemView listItem = new TextItemView();
			listItem.setTitleText(Strings.get("deleteWithSource"));
			listItem.setIcon(UiImages.getImage("delete"));
			listItem.setListener(new DeleteBookWithSourceAction(screen, book,
					parent));
			menu.addItem(listItem);
		}
		return menu;
	}

	/**
	 * Records the book as the library's current book, builds a `BookView` on the screen's canvas
	 * starting at `mark`, and wraps it in a `MapController` that keeps `callback`. That controller
	 * then becomes the main canvas screen.
	 */
	static void openBook(BookScreen screen, BookRecord book, Bookmark mark,
			Callback callback) {
		LibraryManager.setCurrentBook(book);
		BookView reader = new BookView(screen.getCanvas(), book, mark);
		MapController controller = new MapController(reader,
				screen, callback);
		// Used only as the third argument of the `setScreen` call below.
		final int sleepInterval = 500;
		Foliant.mainCanvas.setScreen(controller, true, sleepInterval);
	}

	/**
	 * Lists every section stored for the book, in store order. One `ResultDispatchAction` built
	 * from `select` is shared by all items, and each item's `PassThroughAction` pairs it with that
	 * item's section.
	 */
	static ItemList buildContentMenu(BookMenus owner,
			BookScreen screen, BookRecord book, Callback select) {
		ItemList menu = new ItemList(screen);
		menu.setTitle(Strings.get("content") + " - " + book.title);
		menu.setActionListener(select);
		Vector content = BookmarkStore.instance.getSections(book);
		ResultDispatchAction action = new ResultDispatchAction(owner,
				screen, book, select);

		for (int i = 0; i < content.size(); i++) {
			Bookmark b = (Bookmark) content.elementAt(i);
			TextItemView item = new TextItemView();
			item.setTitleText(b.name);
			// The progress is rounded to two decimals and given a "%" suffix. " - " and the
			// section text follow unless the text is the empty string; `equals` is called on the
			// literal, so a null text does not throw here.
			item.setSubtitleText(CommonUtils.roundDecimals(b.progress, 2)
					+ "%" + (("".equals(b.text)) ? "" : (" - " + b.text)));
			item.setListener(new PassThroughAction(owner,
					screen, book, b, action));
			menu.addItem(item);
		}
		return menu;
	}

	/**
	 * Bookmarks are titled by position, not by name: the third entry reads the localized
	 * "bookmark" word followed by 3. The shared `BookmarksAction` becomes the parent of each
	 * per-bookmark menu, so that menu can rebuild this list.
	 */
	static ItemList buildBookmarksMenu(BookMenus owner,
			BookScreen screen, BookRecord book, Callback select) {
		ItemList menu = new ItemList(screen);
		menu.setTitle(Strings.get("bookmarks") + " - " + book.title);
		menu.setActionListener(select);
		menu.setIcon(UiImages.getImage("bookmarks"));
		Vector content = BookmarkStore.instance.getBookmarks(book);
		BookmarksAction action = new BookmarksAction(owner, screen,
				book, select);

		for (int i = 0; i < content.size(); i++) {
			Bookmark b = (Bookmark) content.elementAt(i);
			TextItemView item = new TextItemView();
			item.setTitleText(Strings.get("bookmark") + " "
					+ (i + 1));
			// Unlike the section subtitles, " - " is always added here, even for empty text.
			item.setSubtitleText(CommonUtils.roundDecimals(b.progress, 2)
					+ "% - " + b.text);
			item.setArrowShown(true);
			item.setListener(new BookmarkAction(owner, screen, book,
					action, b));
			menu.addItem(item);
		}
		return menu;
	}

	/**
	 * Has the same shape as the bookmarks list, but lists `NoteStore` notes held as `Score`
	 * objects. `TotalDispatchAction` is the shared return action, and each item's
	 * `ResultFilterAction` carries its own note.
	 */
	static ItemList buildQuotesMenu(BookMenus owner,
			BookScreen screen, BookRecord book, Callback select) {
		ItemList menu = new ItemList(screen);
		menu.setTitle(Strings.get("quotes") + " - " + book.title);
		menu.setActionListener(select);
		menu.setIcon(UiImages.getImage("quote"));
		Vector content = NoteStore.instance.getNotesForBook(book);
		TotalDispatchAction action = new TotalDispatchAction(owner,
				screen, book, select);

		for (int i = 0; i < content.size(); i++) {
			Score b = (Score) content.elementAt(i);
			TextItemView item = new TextItemView();
			item.setTitleText(Strings.get("quote") + " " + (i + 1));
			item.setSubtitleText(b.text);
			item.setArrowShown(true);
			item.setListener(new ResultFilterAction(owner, screen,
					book, action, b));
			menu.addItem(item);
		}
		return menu;
	}

	/**
	 * Builds menu for jump-to options.
	 */
	static ItemList buildJumpMenu(BookMenus owner, BookScreen screen,
			BookRecord book, Callback select) {
		ItemList menu = new ItemList(screen);
		menu.setTitle(Strings.get("jumpTo"));
		menu.setActionListener(select);
		menu.setIcon(UiImages.getImage("jump"));

		// One `JumpAction` serves all three entries, so each can bring back a rebuilt jump menu.
		JumpAction action = new JumpAction(owner, screen, book, select);

		TextItemView listItem = new TextItemView();
		listItem.setTitleText(Strings.get("begining"));
		listItem.setListener(new BeginningAction(owner, screen, book, action));
		menu.addItem(listItem);

		TextItemView endItem = new TextItemView();
		endItem.setTitleText(Strings.get("end"));
		endItem.setListener(new OffsetSettingAction(owner, book, screen, action));
		menu.addItem(endItem);

		// The percent field accepts decimal input and is preset from the saved reading position.
		TextInputScreen percentageControl = new TextInputScreen();
		percentageControl.setTitleText(Strings.get("toPercent"));
		percentageControl.setInputType(TextField.DECIMAL);
		Bookmark lastBookmark = BookmarkStore.instance.findPosition(book);
		if (lastBookmark != null) {
			// `intValue` truncates: a progress of 57.86 puts "57" in the field, while the subtitle
			// shows the value rounded to two decimals.
			percentageControl.setInputText(new Double(
					lastBookmark.progress).intValue() + "");
			percentageControl.setSubtitleText(CommonUtils.roundDecimals(
					lastBookmark.progress, 2)
					+ " %");
		} else {
			// With no saved position, both the field and its subtitle start at zero.
			percentageControl.setInputText("0");
			percentageControl.setSubtitleText("0.0 %");
		}
		percentageControl.setCallback(new ClampedPercentAction(owner, percentageControl,
				book, screen, action));
		menu.addItem(percentageControl);
		return menu;
	}

	/**
	 * Builds a menu for the given bookmark.
	 */
	static ItemList buildBookmarkMenu(BookMenus owner, BookScreen screen,
			BookRecord book, Callback select, Bookmark bookmark) {
		ItemList menu = new ItemList(screen);
		menu.setTitle(Strings.get("bookmark"));
		menu.setActionListener(select);
		menu.setIcon(UiImages.getImage("bookmarks"));

		// Only the open item uses this dispatch action; the delete item below is given `select`
		// directly.
		ConfiguredDispatchAction action = new ConfiguredDispatchAction(
				owner, screen, book, select, bookmark);

		TextItemView openItem = new TextItemView();
		openItem.setTitleText(Strings.get("openInBook"));
		openItem.setIcon(UiImages.getImage("open_book"));
		openItem.setListener(new ApplyConfigAction(owner, screen, book,
				bookmark, action));
		menu.addItem(openItem);

		TextItemView listItem = new TextItemView();
		listItem.setTitleText(Strings.get("delete"));
		listItem.setIcon(UiImages.getImage("delete"));
		// Reached through `BookmarkAction`, `select` here is the `BookmarksAction` that rebuilds
		// the bookmarks list.
		listItem.setListener(new CloseThenRunAction(bookmark, select));
		menu.addItem(listItem);

		return menu;
	}

	/**
	 * Builds screen for quote previously made.
	 */
	static ItemList buildQuoteMenu(BookMenus owner, BookScreen screen,
			BookRecord book, Callback select, Score score) {
		ItemList menu = new ItemList(screen);
		menu.setTitle(Strings.get("quote"));
		menu.setActionListener(select);
		menu.setIcon(UiImages.getImage("quote"));

		// As in `buildBookmarkMenu`, the dispatch action goes only to the open item, while delete
		// is given `select`.
		FilteredDispatchAction action = new FilteredDispatchAction(
				owner, screen, book, select, score);

		TextItemView openItem = new TextItemView();
		openItem.setTitleText(Strings.get("openInBook"));
		openItem.setIcon(UiImages.getImage("open_book"));
		openItem.setListener(new FixedValueAction(owner, score, screen, book, action));
		menu.addItem(openItem);

		TextItemView listItem = new TextItemView();
		listItem.setTitleText(Strings.get("delete"));
		listItem.setIcon(UiImages.getImage("delete"));
		listItem.setListener(new ReleaseThenRunAction(score, select));
		menu.addItem(listItem);

		return menu;
	}
}
