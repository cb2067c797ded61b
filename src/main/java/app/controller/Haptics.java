/*
 * Builds query URLs from Screen.baseUrl, fetches them with HTTP GET, decodes the reply as win1251
 * and parses the JSON into vectors of BookInfo, Folder or String. Every request carries a user id
 * from currentUserId. parseResponse saves the server-assigned id into the profile the first time
 * it sees one, so later requests send that id instead of the device's. Paged queries send f as the
 * first record, page times pageSize, and s as pageSize. Network and JSON failures come back as
 * null instead of exceptions.
 */
package app.controller;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import app.ui.BookInfo;
import app.ui.Folder;
import app.ui2.CommonUtils;
import app.ui2.Screen;
import lib.json.core.JsonArray;
import lib.json.core.JsonException;
import lib.json.core.JsonObject;
import text.TextEncoder;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import unnamed.Foliant;

/**
 * HTTP service client for book catalogs, downloads and metadata lookups.
 */
public final class Haptics {
  /**
   * Sent as the t parameter of book and author searches.
   */
  private int sortMode = 1;
  /**
   * Records per page; page n starts at record n times pageSize.
   */
  private int pageSize = 10;
  /**
   * Request paths are relative to Screen.baseUrl.
   */
  private String searchPath = "s_b_u.html";
  private String authorSearchPath = "s_a_u.html";
  private String bookPath = "a_b.html";
  private String downloadPath = "d_b.html";
  private String ratePath = "r_b.html";
  private String commentPath = "c_b_u.html";
  private String bookCommentPath = "b_c.html";
  private String mostReadPath = "m_r.html";
  private String bookDescPath = "b_d.html";
  private String latestPath = "l_c.html";
  private String versionPath = "v.html";

  /**
   * Shared service client instance.
   */
  public static Haptics instance = new Haptics();

  /**
   * Returns the configured page size.
   */
  public final int getPageSize() {
    return pageSize;
  }

  /**
   * Sets the mode passed with search queries.
   */
  public final void setSortMode(final int sortMode) {
    this.sortMode = sortMode;
  }

  /**
   * While the profile has no server id (userId -1), sends the device IMEI, or nan when that
   * is unavailable. Otherwise it sends the stored id. If reading the profile throws, the current
   * time in milliseconds is used instead.
   */
  private static String currentUserId() {
    try {
      if (AppContext.instance.getProfile().userId == -1) {
        String userId = CommonUtils.getImei();
        if (userId == null) {
          userId = "nan";
        }
        return userId;
      } else {
        return String.valueOf(AppContext.instance.getProfile().userId);
      }
    } catch (Exception e) {
      return String.valueOf(System.currentTimeMillis());
    }
  }

  /**
   * Searches books by keyword.
   */
  public final Vector searchBooks(String keyword, int page) {
    // Page 2 with pageSize 10 sends f=20&s=10. The keyword goes through escape and the whole URL is
    // encoded later in fetchText.
    return parseBooks(fetchText(new StringBuffer(String.valueOf(Screen.baseUrl)).append(searchPath).append("?").append("q=").append(escape(keyword)).append("&t=").append(sortMode).append("&f=").append(page * pageSize).append("&s=").append(pageSize).append("&u=").append(currentUserId()).toString()));
  }

  /**
   * The user's text as a parameter value: the characters that would end or cut the value (%, &,
   * #, +, =) and line breaks as %HH, which fetchText's encoding leaves as they are.
   */
  private static String escape(String text) {
    StringBuffer escaped = new StringBuffer();
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if ("%&#+=\r\n".indexOf(c) >= 0) {
        escaped.append(c < 16 ? "%0" : "%").append(Integer.toHexString(c).toUpperCase());
      } else {
        escaped.append(c);
      }
    }
    return escaped.toString();
  }

  /**
   * Fetches remote book description text.
   */
  public final String getBookDescription(int bookId) {
    return fetchText(new StringBuffer(String.valueOf(Screen.baseUrl)).append(bookDescPath).append("?").append("id=").append(bookId).append("&u=").append(currentUserId()).toString());
  }

  /**
   * Fetches most-read books.
   */
  public final Vector getMostReadBooks() {
    return parseBooks(fetchText(new StringBuffer(String.valueOf(Screen.baseUrl)).append(mostReadPath).append("?").append("u=").append(currentUserId()).toString()));
  }

  /**
   * Fetches latest books.
   */
  public final Vector getLatestBooks(int page) {
    return parseBooks(fetchText(new StringBuffer(String.valueOf(Screen.baseUrl)).append(latestPath).append("?").append("f=").append(page * pageSize).append("&s=").append(pageSize).append("&u=").append(currentUserId()).toString()));
  }

  /**
   * Searches authors by keyword.
   */
  public final Vector searchAuthors(String keyword, int page) {
    String response = fetchText(new StringBuffer(String.valueOf(Screen.baseUrl)).append(authorSearchPath).append("?").append("q=").append(escape(keyword)).append("&t=").append(sortMode).append("&f=").append(page * pageSize).append("&s=").append(pageSize).append("&u=").append(currentUserId()).toString());
    try {
      // Any JSON error returns null, so callers must handle null as well as an empty vector.
      JsonArray json = parseResponse(response);
      Vector result = new Vector();
      for (int i = 0; i < json.length(); i++) {
        JsonObject obj = json.get(i);
        Folder author = new Folder();
        // Maps the reply keys as follows: id to row, n to label, c to column.
        author.row = obj.getInt("id");
        author.label = obj.getString("n");
        author.column = obj.getInt("c");
        result.addElement(author);
      }
      return result;
    } catch (JsonException e) {
      return null;
    }
  }

  /**
   * Starts remote book download in background.
   */
  public final void downloadBook(int bookId) {
    // Returns at once; the request runs on its own thread and its reply is discarded.
    new Thread(new DownloadTask(this, bookId)).start();
  }

  /**
   * Fetches books of a specific author.
   */
  public final Vector getAuthorBooks(int authorId, int page) {
    return parseBooks(fetchText(new StringBuffer(String.valueOf(Screen.baseUrl)).append(bookPath).append("?id=").append(authorId).append("&f=").append(page * pageSize).append("&s=").append(pageSize).append("&u=").append(currentUserId()).toString()));
  }

  /**
   * Fetches remote comments of a book.
   */
  public final Vector getBookComments(int bookId) {
    return parseTitles(fetchText(new StringBuffer(String.valueOf(Screen.baseUrl)).append(bookCommentPath).append("?id=").append(bookId).append("&u=").append(currentUserId()).toString()));
  }

  /**
   * Maps each record of the r array onto a BookInfo, putting the author's id, name and count into
   * book.author. The lc key is read only when present; a JsonException anywhere makes the whole
   * list null.
   */
  private static Vector parseBooks(String response) {
    try {
      JsonArray json = parseResponse(response);
      Vector result = new Vector();
      for (int i = 0; i < json.length(); i++) {
        JsonObject obj = json.get(i);
        BookInfo book = new BookInfo();
        book.id = obj.getInt("bid");
        book.title = obj.getString("t");
        book.url = obj.getString("l");
        book.size = obj.getInt("s");
        book.author.row = obj.getInt("aid");
        book.author.label = obj.getString("n");
        book.author.column = obj.getInt("c");
        book.downloads = obj.getInt("d");
        book.rate = obj.getDouble("r");
        book.comments = obj.getInt("cm");
        // A value of 1 in bd sets hasDescription; any other value clears it.
        book.hasDescription = obj.getInt("bd") == 1;
        if (obj.has("lc")) {
          book.path = obj.getString("lc");
        }
        result.addElement(book);
      }
      return result;
    } catch (JsonException e) {
      return null;
    }
  }

  private static Vector parseTitles(String response) {
    try {
      JsonArray json = parseResponse(response);
      Vector result = new Vector();
      for (int i = 0; i < json.length(); i++) {
        JsonObject obj = json.get(i);
        result.addElement(obj.getString("t"));
      }
      return result;
    } catch (JsonException e) {
      return null;
    }
  }

  /**
   * The reply must be an object holding the array r. When the profile has no id yet, this takes u
   * from the reply and saves the profile, so the first successful call registers the user.
   */
  private static JsonArray parseResponse(String response) throws JsonException {
    JsonObject obj = new JsonObject(response);
    if (AppContext.instance.getProfile().userId == -1) {
      int userId = obj.getInt("u");
      AppContext.instance.getProfile().userId = userId;
      AppContext.instance.saveProfile();
    }
    return obj.getArray("r");
  }

  /**
   * Runs the request on a thread of its own while the canvas shows its loading spinner, so a
   * request started from a row of a list does not hold the canvas's event thread.
   */
  private static String fetchText(String url) {
    return (String) Foliant.mainCanvas.runWithLoading(new FetchTask(url));
  }

  /**
   * Opens a read-only connection; any reply code other than 200 becomes an IOException and so
   * returns null. A connection that is not HTTP raises IllegalArgumentException instead. The
   * stream and connection are always closed in finally.
   */
  static String fetchNow(String url) {
    HttpConnection connection = null;
    InputStream inputStream = null;

    try {
      connection = (HttpConnection) Connector.open(CommonUtils.urlEncode(url), Connector.READ);
      int code = connection.getResponseCode();
      if (code != HttpConnection.HTTP_OK) {
        throw new IOException(new StringBuffer("HTTP response code: ").append(code).toString());
      } else {
        inputStream = connection.openInputStream();
        int length = 0;
        byte[] buffer = new byte[512];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // Reads 512-byte chunks until -1; zero-length reads just loop again.
        while (length != -1) {
          length = inputStream.read(buffer, 0, buffer.length);
          if (length > 0) {
            baos.write(buffer, 0, length);
          }
        }

        return new String(TextEncoder.Encoder.decode(baos.toByteArray(), "win1251"));
      }
    } catch (ClassCastException e) {
      throw new IllegalArgumentException("Not an HTTP URL");
    } catch (IOException e) {
      return null;
    } finally {
      try {
        if (inputStream != null) {
          inputStream.close();
        }
        if (connection != null) {
          connection.close();
        }
      } catch (IOException e) {
      }
    }
  }

  /**
   * Sends book rating value to service.
   */
  public final double rateBook(int bookId, int rate) {
    // The reply must be a decimal number. A failed request yields null, and then the parse throws
    // rather than returning a value.
    return Double.parseDouble(fetchText(new StringBuffer(String.valueOf(Screen.baseUrl)).append(ratePath).append("?").append("bid=").append(bookId).append("&rate=").append(rate).append("&uid=").append(currentUserId()).toString()));
  }

  /**
   * Sends comment text for remote book service.
   */
  public final int commentBook(int bookId, String comment) {
    // The comment text goes through escape, then fetchText's URL encoding; the reply is parsed as
    // an int.
    return Integer.parseInt(fetchText(new StringBuffer(String.valueOf(Screen.baseUrl)).append(commentPath).append("?").append("bid=").append(bookId).append("&c=").append(escape(comment)).append("&uid=").append(currentUserId()).toString()));
  }

  /**
   * Reads remote service version marker.
   */
  public final String getVersion() {
    // Sends no parameters and no user id.
    return fetchText(new StringBuffer(String.valueOf(Screen.baseUrl)).append(versionPath).toString());
  }

  /**
   * Package-level accessors that DownloadTask uses to build its request.
   */
  static String getDownloadPath(Haptics client) {
    return client.downloadPath;
  }

  static String getCurrentUser() {
    return currentUserId();
  }

  static String fetchUrl(String url) {
    return fetchNow(url);
  }
}
