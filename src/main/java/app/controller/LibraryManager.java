/*
 * The local library: every BookRecord and every author Account kept in
 * memory and mirrored to the record stores through Storage. Genres are the group nodes of
 * GenreRegistry, which hold their books as items, and the groupings come from LightSettingsStore.
 * The current book is the profile's lastFile. The lists start empty; reload fills them at start.
 */
package app.controller;

import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;

import app.account.Account;
import app.account.BookRecord;
import app.account.Bookmark;
import app.account.Score;
import app.account.TrackRecord;
import app.ui.Annotation;
import app.ui.Persistable;
import app.ui.TreeNode;
import app.ui2.CommonUtils;
import app.ui2.Screen;

/**
 * Books, authors and genres of the library.
 */
public final class LibraryManager {
  private Vector books = new Vector();
  private Vector authors = new Vector();

  private LibraryManager() {
  }

  /**
   * Loads authors, then books (which link themselves to their authors and genres while loading),
   * then bookmarks and quotes; books left unparsed are queued for parsing again.
   */
  public final void reload() {
    clearGenres();
    try {
      authors = Storage.loadAll(new Account());
      books = Storage.loadAll(new BookRecord());
    } catch (Exception e) {
    }
    BookmarkStore.instance.reload();
    NoteStore.instance.reload();
    // A book still waiting to be parsed when the program last ended is queued again.
    for (int i = 0; i < books.size(); i++) {
      if (((BookRecord) books.elementAt(i)).getMode() == 0) {
        TaskQueue.instance.enqueue((BookRecord) books.elementAt(i));
      }
    }
  }

  public final Vector getBooks() {
    return books;
  }

  public final Vector getAuthors() {
    return authors;
  }

  public final Vector getGroupings() {
    return LightSettingsStore.getInstance().getSections();
  }

  /**
   * The book last opened for reading, or null when it is no longer in the library.
   */
  public final BookRecord findCurrentBook() {
    String path = AppContext.instance.getProfile().lastFile;
    return (path == null || "".equals(path)) ? null : findBookByPath(path);
  }

  public static void setCurrentBook(BookRecord book) {
    AppContext.instance.getProfile().lastFile = book.sourcePath;
    AppContext.instance.saveProfile();
  }

  /**
   * Adds a new book, stamped with the time it was added, and saves the record; a book already in
   * the library is only saved again.
   */
  public final void addBook(BookRecord book) {
    if (!books.contains(book)) {
      if (book.addedDate == 0) {
        book.addedDate = System.currentTimeMillis();
      }
      books.addElement(book);
    }
    try {
      Storage.saveObject(book);
    } catch (Exception e) {
    }
  }

  public static void addBookStatic(BookRecord book) {
    instance.addBook(book);
  }

  /**
   * Removes a book with its bookmarks, quotes, cover and annotation from the library, its authors
   * and genres, and with deleteSource also its file. An author left without books goes too.
   */
  public final void removeBook(BookRecord book, boolean deleteSource) {
    if (deleteSource) {
      try {
        FileConnection file = (FileConnection) Connector.open(book.sourcePath);
        if (file.exists()) {
          file.delete();
        }
        file.close();
      } catch (Exception e) {
      }
    }
    books.removeElement(book);
    for (int i = 0; i < book.getAuthorCount(); i++) {
      Account author = book.getAuthor(i);
      author.getEntries().removeElement(book);
      if (author.getEntries().size() == 0) {
        authors.removeElement(author);
        delete(author);
      }
    }
    Vector groups = GenreRegistry.getInstance().getGenreGroups();
    for (int i = 0; i < groups.size(); i++) {
      ((TreeNode) groups.elementAt(i)).getItems().removeElement(book);
    }
    BookmarkStore marks = BookmarkStore.instance;
    Vector bookmarks = marks.getBookmarks(book);
    Vector content = marks.getSections(book);
    for (int i = 0; i < content.size(); i++) {
      bookmarks.addElement(content.elementAt(i));
    }
    Bookmark current = marks.findPosition(book);
    if (current != null) {
      bookmarks.addElement(current);
    }
    for (int i = 0; i < bookmarks.size(); i++) {
      marks.remove((Bookmark) bookmarks.elementAt(i));
    }
    Vector notes = NoteStore.instance.getNotesForBook(book);
    for (int i = 0; i < notes.size(); i++) {
      NoteStore.instance.removeNote((Score) notes.elementAt(i));
    }
    if (book.getCover() != null) {
      delete(book.getCover());
    }
    if (book.getAnnotations() != null) {
      delete(book.getAnnotations());
    }
    delete(book);
    if (AppContext.instance.getProfile().lastFile.equals(book.sourcePath)) {
      AppContext.instance.getProfile().lastFile = "";
      AppContext.instance.saveProfile();
    }
  }

  private static void delete(Persistable record) {
    try {
      Storage.deleteObject(record);
    } catch (Exception e) {
    }
  }

  /**
   * Empties the library: every book, author, cover, annotation, bookmark and quote, and the
   * current book. The files stay.
   */
  public final void clear() {
    Persistable[] types = { new BookRecord(), new Account(), new Annotation(), new TrackRecord(),
        new Bookmark(), new Score() };
    for (int i = 0; i < types.length; i++) {
      try {
        Storage.deleteStore(types[i]);
      } catch (Exception e) {
      }
    }
    books.removeAllElements();
    authors.removeAllElements();
    clearGenres();
    BookmarkStore.instance.reload();
    NoteStore.instance.reload();
    AppContext.instance.getProfile().lastFile = "";
    AppContext.instance.saveProfile();
  }

  private static void clearGenres() {
    Vector groups = GenreRegistry.getInstance().getGenreGroups();
    for (int i = 0; i < groups.size(); i++) {
      ((TreeNode) groups.elementAt(i)).getItems().removeAllElements();
    }
  }

  public final BookRecord findBookByPath(String key) {
    for (int i = 0; i < books.size(); i++) {
      BookRecord book = (BookRecord) books.elementAt(i);
      if (key.equals(book.sourcePath)) {
        return book;
      }
    }
    return null;
  }

  public final Account findAuthorById(int id) {
    for (int i = 0; i < authors.size(); i++) {
      Account author = (Account) authors.elementAt(i);
      if (author.getKey() == id) {
        return author;
      }
    }
    return null;
  }

  /**
   * The library's author equal to the given one; a new author is added and saved, so the books
   * can store its key.
   */
  public final Account findAuthor(Account author) {
    int index = authors.indexOf(author);
    if (index >= 0) {
      return (Account) authors.elementAt(index);
    }
    authors.addElement(author);
    try {
      Storage.saveObject(author);
    } catch (Exception e) {
    }
    return author;
  }

  /**
   * The genre group with the id a saved book wrote for it.
   */
  public final TreeNode findGenreGroup(String id) {
    Vector groups = GenreRegistry.getInstance().getGenreGroups();
    for (int i = 0; i < groups.size(); i++) {
      TreeNode group = (TreeNode) groups.elementAt(i);
      if (group.getId().equals(id)) {
        return group;
      }
    }
    return null;
  }

  /**
   * The genre group of an FB2 genre code, or null for an unknown code; books are listed under
   * groups only.
   */
  public final TreeNode findGroupOfGenre(String code) {
    TreeNode genre = (TreeNode) GenreRegistry.getInstance().getGenresByKey().get(code);
    return genre == null ? null : genre.getParent();
  }

  /**
   * Scales a cover to fit the thumbnail of a book row, keeping its proportions.
   */
  public static Image prepareImage(Image image) {
    int height = Math.max(Screen.width, Screen.height) / 8;
    int width = (int) (height / 1.52);
    if (image.getWidth() * height > image.getHeight() * width) {
      height = Math.max(1, image.getHeight() * width / image.getWidth());
    } else {
      width = Math.max(1, image.getWidth() * height / image.getHeight());
    }
    return CommonUtils.scaleSmooth(image, width, height);
  }

  public static LibraryManager instance = new LibraryManager();
}
