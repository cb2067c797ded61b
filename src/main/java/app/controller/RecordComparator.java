/*
 * Orders bookmarks by ascending progress, returning -1, 0 or 1; BookmarkStore uses it to sort
 * bookmark lists.
 */
package app.controller;

import app.account.Bookmark;
import app.ui.PairComparator;

final class RecordComparator implements PairComparator {
  public final int compare(Object arg1, Object arg2) {
    Bookmark record1 = (Bookmark) arg1;
    Bookmark record2 = (Bookmark) arg2;
    if (record1.progress == record2.progress) {
      return 0;
    } else {
      return record1.progress > record2.progress ? 1 : -1;
    }
  }
}
