/*
 * Keeps every Bookmark in an in-memory Vector, mirrored to the record store through Storage. A
 * book's bookmarks are those whose bookKey equals the book's key. kind tells them apart: 0
 * is the single current bookmark of a book, while 1 and 2 are lists returned sorted by progress.
 * Runs of spaces in names and texts are collapsed before saving. The list starts empty, so lookups
 * find nothing until reload fills it.
 */
package app.controller;

import app.account.BookRecord;
import app.account.Bookmark;
import app.ui.Persistable;
import app.ui2.CommonUtils;
import app.ui2.Index;
import java.util.Vector;
import javax.microedition.rms.RecordStore;

/**
 * Persistent list of bookmarks, grouped by bookmark type.
 */
public final class BookmarkStore {
  private Vector items = new Vector();
  private Index sorter;
  private Storage indexer;

  private BookmarkStore() {
    indexer = new Storage();
    sorter = new Index();
  }

  /**
   * Loads all bookmarks from persistent storage.
   */
  public final void reload() {
    try {
      items = Storage.loadAll(new Bookmark());
    } catch (Exception e) {
    }
  }

  /**
   * Finds the type-0 bookmark of a book.
   */
  public final Bookmark findPosition(BookRecord book) {
    return findByKey(book.getKey());
  }

  /**
   * Linear scan that returns the first type-0 bookmark whose bookKey equals the given key, or null.
   */
  private Bookmark findByKey(int bookKey) {
    for (int i = 0; i < items.size(); i++)
      if (getItem(i).bookKey == bookKey && getItem(i).kind == 0)
        return getItem(i);

    return null;
  }

  /**
   * Returns a book's type-2 bookmarks sorted by progress.
   */
  public final Vector getSections(BookRecord book) {
    int bookKey = book.getKey();
    Vector results = new Vector();
    for (int i = 0; i < items.size(); i++)
      if (getItem(i).bookKey == bookKey && getItem(i).kind == 2)
        results.addElement(getItem(i));

    // Sorts in place in ascending progress order, using RecordComparator.
    sortByProgress(results);
    return results;
  }

  /**
   * Returns a book's type-1 bookmarks sorted by progress.
   */
  public final Vector getBookmarks(BookRecord book) {
    int bookKey = book.getKey();
    Vector results = new Vector();
    for (int i = 0; i < items.size(); i++)
      if (getItem(i).bookKey == bookKey && getItem(i).kind == 1)
        results.addElement(getItem(i));

    sortByProgress(results);
    return results;
  }

  private void sortByProgress(Vector bookmarks) {
    sorter.sortWith(bookmarks, new RecordComparator());
  }

  /**
   * Returns bookmark at index.
   */
  private Bookmark getItem(int index) {
    return (Bookmark) items.elementAt(index);
  }

  /**
   * Stores one bookmark and applies duplicate-space cleanup.
   */
  public final void store(Bookmark bookmark) {
    // A new type-0 bookmark takes over the record key of the one it replaces and removes that one
    // from memory, so a book keeps one current bookmark and its saved record keeps the same key.
    if (bookmark.kind == 0) {
      Bookmark currentBookmark = findByKey(bookmark.bookKey);
      if (currentBookmark != null) {
        bookmark.setKey(currentBookmark.getKey());
        items.removeElement(currentBookmark);
      }
    }

    items.addElement(bookmark);
    trimSpaces(bookmark);
    try {
      Storage.saveObject(bookmark);
    } catch (Exception e) {
    }
  }

  /**
   * Updates or inserts many bookmarks in one pass.
   */
  public final void saveAll(Vector bookmarks) {
    // Trims and adds every bookmark to memory first (one in memory already is not added again, and
    // a type-0 one replaces the current one as in store), then writes them all while the record
    // store is open once.
    int i = 0;
    while (i < bookmarks.size()) {
      Bookmark bookmark = (Bookmark) bookmarks.elementAt(i);
      trimSpaces(bookmark);
      Bookmark currentBookmark = bookmark.kind == 0 ? findByKey(bookmark.bookKey) : null;
      if (currentBookmark != null && currentBookmark != bookmark) {
        bookmark.setKey(currentBookmark.getKey());
        items.removeElement(currentBookmark);
      }
      if (!items.contains(bookmark))
        items.addElement(bookmark);
      i++;
    }

    Persistable storageRecord = new Bookmark();
    Vector items = bookmarks;
    RecordStore database = null;
    synchronized (Storage.class) {
      try {
        database = RecordStore.openRecordStore(storageRecord.getTypeName(), true);
        int i1 = 0;
        while (i1 < items.size()) {
          Persistable item = (Persistable) items.elementAt(i1);
          byte[] b = item.toBytes();
          // Bookmarks with no key yet are added and given the new record id; the rest overwrite
          // their existing record.
          if (item.isEmpty()) {
            int id = database.addRecord(b, 0, b.length);
            item.setKey(id);
          } else {
            database.setRecord(item.getKey(), b, 0, b.length);
          }
          i1++;
        }
      } catch (Exception e) {
        // Store errors leave unchecked, with the store still closed in finally.
        throw rethrow(e);
      } finally {
        if (database != null) {
          try {
            database.closeRecordStore();
          } catch (Exception e) {
          }
        }
      }
    }
  }

  private static void trimSpaces(Bookmark bookmark) {
    // Repeats until no double space remains; four spaces become two and then one.
    while (bookmark.name.indexOf("  ") >= 0) {
      bookmark.name = CommonUtils.replaceAll(bookmark.name, "  ", " ");
    }
    while (bookmark.text.indexOf("  ") >= 0) {
      bookmark.text = CommonUtils.replaceAll(bookmark.text, "  ", " ");
    }
  }

  /**
   * Removes bookmark from memory and record store.
   */
  public final void remove(Bookmark bookmark) {
    // Drops the bookmark from memory and deletes its stored record.
    items.removeElement(bookmark);
    try {
      Storage.deleteObject(bookmark);
    } catch (Exception e) {
    }
  }

  private static <T extends Throwable> RuntimeException rethrow(final Throwable throwable) throws T {
    throw (T) throwable;
  }

  public static BookmarkStore instance = new BookmarkStore();
}
