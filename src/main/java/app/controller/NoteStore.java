/*
 * Keeps every quote (Score) in an in-memory Vector, mirrored to the record store through Storage.
 * A book's quotes are those whose bookKey equals the book's key; offset is the text offset the
 * quote starts at and text its text. The list starts empty, so lookups find nothing until reload
 * fills it.
 */
package app.controller;

import app.account.BookRecord;
import app.account.Score;
import app.ui2.Index;
import java.util.Vector;

/**
 * Persistent list of the quotes made in books.
 */
public final class NoteStore {
  private Vector items = new Vector();

  private NoteStore() {
  }

  /**
   * Loads all quotes from persistent storage.
   */
  public final void reload() {
    try {
      items = Storage.loadAll(new Score());
    } catch (Exception e) {
      items = new Vector();
    }
  }

  /**
   * Returns a book's quotes in text order.
   */
  public final Vector getNotesForBook(BookRecord book) {
    int bookKey = book.getKey();
    Vector results = new Vector();
    for (int i = 0; i < items.size(); i++) {
      Score note = (Score) items.elementAt(i);
      if (note.bookKey == bookKey)
        results.addElement(note);
    }
    new Index().sort(results);
    return results;
  }

  /**
   * Stores one new quote.
   */
  public final void add(Score note) {
    items.addElement(note);
    try {
      Storage.saveObject(note);
    } catch (Exception e) {
    }
  }

  /**
   * Removes a quote from memory and record store.
   */
  public final void removeNote(Score note) {
    items.removeElement(note);
    try {
      Storage.deleteObject(note);
    } catch (Exception e) {
    }
  }

  public static NoteStore instance = new NoteStore();
}
