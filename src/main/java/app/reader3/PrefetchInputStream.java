/*
 * Presents one zip entry's bytes as a window that slides over a stream that can only read forward.
 * The length comes from available(), or from reading the entry once to the end when that reports
 * less than 2. fillWindow centres the window on position and reuses bytes that overlap the old
 * window. It then calls ensureAvailable, which skips forward or reopens the entry when the needed
 * offset is behind what was already read. loadedCount is the number of entry bytes consumed so
 * far; both methods keep it up to date.
 */
package app.reader3;

import java.io.IOException;
import java.io.InputStream;

/**
 * Buffered source over an entry stream; moving backwards reopens the stream.
 */
public final class PrefetchInputStream extends BufferedSource {
  private ZipDirectory source;
  private InputStream input;
  private int loadedCount;

  /**
   * Opens the entry and works out the length. If opening or counting fails, the stream and the
   * archive file are closed before the exception leaves.
   */
  public PrefetchInputStream(String name, ZipDirectory source, String encoding) {
    super(name, encoding);
    try {
      this.source = source;

      try {
        input = source.openEntry();
      } catch (Exception e) {
        source.file.close();
        throw new Exception("");
      }
      this.loadedCount = 0;
      this.length = input.available();

      if (length < 2) {
        // Size not reported by the stream: read it through once to count the bytes.
        try {
          int got;
          do {
            got = input.read(window, 0, window.length);
            if (got < 0) {
              got = 0;
            }
            this.length += got;
          } while (got > 0);
          // The stream is now at its end, so loadedCount equals length, and the first fillWindow
          // call will reopen the entry in ensureAvailable.
          loadedCount = this.length;
          return;
        } catch (Exception e) {
          try {
            input.close();
          } catch (Exception e2) {
          }
          source.file.close();
          throw new Exception("");
        }
      }
    } catch (Throwable throwable) {
      // rethrow lets the checked Exceptions thrown above leave a constructor that declares none.
      throw rethrow(throwable);
    }
  }

  /**
   * Closes the entry stream and the underlying file.
   */
  public final void close() {
    try {
      input.close();
    } catch (Exception e) {
    }
    source.file.close();
    window = null;
  }

  /**
   * Leaves the stream with exactly pos bytes consumed. If more than pos were already read, it
   * reopens the entry from the start, then skips forward in chunks no larger than the window,
   * using window as scratch space. For example, pos 5000 with a 2048-byte window reads 2048, 2048
   * and then 904.
   */
  private final boolean ensureAvailable(int pos) throws IOException {
    if (loadedCount > pos) {
      try {
        input.close();
      } catch (Exception e) {
      }
      this.input = source.openEntry();
      loadedCount = 0;
    }

    int missing, chunk;
    while (loadedCount < pos) {
      missing = pos - loadedCount;
      chunk = missing < window.length ? missing : window.length;
      loadedCount += input.read(window, 0, chunk);
    }

    return true;
  }

  /**
   * Slides the window to include the current position.
   */
  protected final boolean fillWindow() {
    // With a 2048-byte window and position 3000, the start is 1976; near the beginning it is
    // clamped to 0.
    int start = position - window.length / 2;
    if (start < 0) {
      start = 0;
    }
    int length = this.length - start;
    if (length > window.length) {
      length = window.length;
    }
    int oldLength = 0;
    int need = length;
    // On a forward move, bytes from keep to the old end are already loaded and are shifted to the
    // front. For example, windowStart 1000, windowLength 2048 and start 1500 give keep 500 and
    // oldLength 1548, so only length minus 1548 bytes are read. On a backward move, or a jump past
    // the old window, everything is read again.
    if (start >= windowStart) {
      int keep = start - windowStart;
      oldLength = Math.max(0, windowLength - keep);
      if (oldLength > 0) {
        System.arraycopy(window, keep, window, 0, oldLength);
        need = length - oldLength;
      }
    }
    windowLength = length;
    windowStart = start;

    if (need > 0) {
      try {
        // Positions the stream just after the kept bytes, reopening the entry when that offset is
        // behind loadedCount.
        ensureAvailable(windowStart + oldLength);
        loadedCount += need;
        while (need > 0) {
          int bytesRead = input.read(window, oldLength, need);
          oldLength += bytesRead;
          need -= bytesRead;
        }
        return true;
      } catch (Exception e) {
      }
    }
    return true;
  }

  /**
   * Throws any Throwable without declaring it: the cast to T is erased at run time, so checked
   * exceptions pass through unwrapped.
   */
  private static <T extends Throwable> RuntimeException rethrow(final Throwable throwable) throws T {
    throw (T) throwable;
  }
}
