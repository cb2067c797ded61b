/*
 * Searches a book's text for a phrase and records in an OffsetIndex the offset where each full
 * match begins. Each character is lowercased before comparing, so the pattern must already be
 * lowercase to match. offset counts UTF-8 bytes per character for utf-8 books and one per
 * character otherwise. EPUB books are scanned chapter by chapter up to cumulative end offsets;
 * other books are scanned once up to textEnd.
 */
package app.controller;

import app.account.BookRecord;
import app.account.OffsetIndex;
import app.reader3.InputSource;
import app.ui2.CommonUtils;
import epub.opf.ManifestItem;
import epub.opf.OpfBook;
import java.util.Vector;

/**
 * Phrase search over a book's text (EPUB chapters or a single source) that
 * collects match offsets in an OffsetIndex.
 */
public final class TextSearcher {
  private OffsetIndex result;
  private char[] pattern;
  private String encoding = "utf-8";
  private String currentEncoding;
  private char[] buffer;
  private int offset;
  private int bufferSize = 10240;

  public TextSearcher() {
    buffer = new char[bufferSize];
  }

  public final OffsetIndex search(BookRecord book, char[] patternChars) {
    result = new OffsetIndex();
    result.measure(patternChars, book.getEncoding());
    currentEncoding = book.getEncoding();
    pattern = patternChars;
    offset = 0;

    if (book.isEpub()) {
      OpfBook opfBook = new OpfBook(book.sourcePath);
      Vector chapters = opfBook.getChapters();
      int chapterStart = 0;
      for (int i = 0; i < chapters.size(); i++) {
        ManifestItem chapterInfo = (ManifestItem) chapters.elementAt(i);
        InputSource chapterSource = InputSource.open(chapterInfo.fullPath, book.getEncoding());
        int chapterLength = chapterSource.length;
        // chapterStart now holds the chapter's end offset, which scan uses as its limit.
        chapterStart += chapterLength;
        scan(chapterSource, chapterStart);
        chapterSource.close();
        offset = chapterStart;
      }
    } else {
      InputSource source = InputSource.open(book.sourcePath, currentEncoding);
      scan(source, book.textEnd);
      source.close();
    }
    return result;
  }

  private void scan(InputSource source, long endOffset) {
    // Starting at bufferSize forces a read before the first character.
    int bufferIndex = bufferSize;
    int matchCount = 0;
    int matchStart = 0;
    while (offset <= endOffset) {
      if (bufferIndex >= bufferSize) {
        bufferIndex = 0;
        source.readChars(buffer);
      }
      char ch = Character.toLowerCase(buffer[bufferIndex]);
      int charStart = offset;
      if (currentEncoding.equals(encoding)) {
        offset += CommonUtils.utf8Length(ch);
      } else {
        offset += 1;
      }
      bufferIndex += 1;
      // After a mismatch the same character is tested again against the pattern's first character,
      // so it can start a new match.
      if (ch != pattern[matchCount]) {
        matchCount = 0;
        matchStart = offset;
      }
      if (ch == pattern[matchCount]) {
        // A match starts where its first character starts, not after it.
        if (matchCount == 0) {
          matchStart = charStart;
        }
        matchCount += 1;
      }
      // The count resets after a full match, so overlapping matches are not reported.
      if (matchCount == pattern.length) {
        result.addIndex(matchStart);
        matchCount = 0;
        matchStart = offset;
      }
    }
  }
}
