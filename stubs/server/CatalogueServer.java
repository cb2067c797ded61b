/*
 * Stand-in for the online catalogue server (Screen.baseUrl, http://host.example:8888/fs/), a plain
 * local server on the JDK's com.sun.net.httpserver so the catalogue's jobs run on MicroEmulator and
 * in the tests. It reads a catalogue of books with their authors, descriptions, comments and files
 * from a data folder of its own (stubs/server/data) and computes every reply from that data and the
 * request: searches by a part of the title or the author's name, pages by f (first record) and s
 * (count), most read by download count, last commented by comment time; ratings, comments,
 * downloads and user ids are kept in memory while it runs. The t of the searches is the format of
 * the books searched: 1 FB2 (a zip holds an FB2), 2 EPUB.
 *
 * Start: java -cp <classes> server.CatalogueServer <data folder> <address> <port>
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads the tab-separated tables from the data folder into memory, then starts an HttpServer on
 * the /fs/ context, so the object that start returns is already serving. Each request goes through
 * the synchronized serve method, which records the raw path and query, decodes the parameters and
 * branches on the path. Book files are sent as bytes from the books subfolder, and every other
 * reply goes through text as windows-1251 text or JSON. A RuntimeException, such as one from a
 * missing parameter or an unknown id, becomes a 500 reply that carries the exception text. Changes
 * to ratings, comments, downloads and user ids stay in memory and are never written back to the
 * data folder.
 */
public final class CatalogueServer {

    private static final Charset WIN1251 = Charset.forName("windows-1251");

    static final class Author {
        int id;
        String name;
    }

    static final class Book {
        int id;
        Author author;
        String file;
        int downloads;
        int ratingSum, ratingCount;
        String title;
        String description;
        List<String[]> comments = new ArrayList<String[]>(); // {time in ms, text}
    }

    private final File data;
    private final HttpServer http;
    private final Map<Integer, Author> authors = new HashMap<Integer, Author>();
    private final List<Book> books = new ArrayList<Book>();
    private int lastUserId;

    /** Every request's path and query as it came, for a look at what the client sent. */
    public final List<String> requests = new CopyOnWriteArrayList<String>();

    private CatalogueServer(File data, String address, int port) throws IOException {
        this.data = data;
        for (String[] line : table("authors.txt")) {
            Author author = new Author();
            author.id = Integer.parseInt(line[0]);
            author.name = line[1];
            authors.put(author.id, author);
        }
        for (String[] line : table("books.txt")) {
            Book book = new Book();
            book.id = Integer.parseInt(line[0]);
            book.author = authors.get(Integer.parseInt(line[1]));
            book.file = line[2];
            book.downloads = Integer.parseInt(line[3]);
            if (!line[4].equals("-")) {
                for (String rate : line[4].split(",")) {
                    book.ratingSum += Integer.parseInt(rate);
                    book.ratingCount++;
                }
            }
            book.title = line[5];
            books.add(book);
        }
        for (String[] line : table("descriptions.txt")) {
            book(Integer.parseInt(line[0])).description = line[1];
        }
        for (String[] line : table("comments.txt")) {
            book(Integer.parseInt(line[0])).comments.add(new String[] { line[1] + "000", line[2] });
        }
        http = HttpServer.create(new InetSocketAddress(address, port), 0);
        http.createContext("/fs/", exchange -> {
            try {
                serve(exchange);
            } catch (RuntimeException e) {
                reply(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        http.start();
    }

    /** Starts a server on the address and port (0: a free port) with the catalogue in data. */
    public static CatalogueServer start(File data, String address, int port) throws IOException {
        return new CatalogueServer(data, address, port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        CatalogueServer server = start(new File(args[0]), args[1], Integer.parseInt(args[2]));
        System.out.println("Catalogue stand-in on " + args[1] + ":" + server.port());
    }

    private List<String[]> table(String name) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        for (String line : Files.readAllLines(new File(data, name).toPath(), StandardCharsets.UTF_8)) {
            if (line.length() > 0 && !line.startsWith("#")) {
                rows.add(line.split("\t", -1));
            }
        }
        return rows;
    }

    private Book book(int id) {
        for (Book book : books) {
            if (book.id == id) {
                return book;
            }
        }
        return null;
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath().substring("/fs/".length());
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(path + (query == null ? "" : "?" + query));
        Map<String, String> p = parameters(query);
        if (path.startsWith("books/")) {
            File file = new File(new File(data, "books"), path.substring("books/".length()));
            if (path.indexOf("..") >= 0 || !file.isFile()) {
                reply(exchange, 404, "text/plain", "No such book file".getBytes(StandardCharsets.UTF_8));
            } else {
                reply(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
            }
            return;
        }
        if (path.equals("v.html")) {
            text(exchange, table("version.txt").get(0)[0]);
            return;
        }
        int user = user(p.get(path.equals("r_b.html") || path.equals("c_b_u.html") ? "uid" : "u"));
        String link = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/fs/books/";
        if (path.equals("s_b_u.html")) {
            String q = p.get("q").toLowerCase();
            List<Book> found = new ArrayList<Book>();
            for (Book book : books) {
                if (ofType(book, p.get("t")) && (book.title.toLowerCase().contains(q)
                        || book.author.name.toLowerCase().contains(q))) {
                    found.add(book);
                }
            }
            Collections.sort(found, BY_TITLE);
            bookList(exchange, user, page(found, p), link, false);
        } else if (path.equals("s_a_u.html")) {
            String q = p.get("q").toLowerCase();
            List<Author> found = new ArrayList<Author>();
            for (Author author : authors.values()) {
                boolean hasType = false;
                for (Book book : books) {
                    hasType |= book.author == author && ofType(book, p.get("t"));
                }
                if (hasType && author.name.toLowerCase().contains(q)) {
                    found.add(author);
                }
            }
            Collections.sort(found, (a, b) -> a.name.compareTo(b.name));
            StringBuilder json = new StringBuilder();
            for (Author author : page(found, p)) {
                json.append(json.length() == 0 ? "" : ",").append("{\"id\":").append(author.id)
                        .append(",\"n\":").append(string(author.name)).append(",\"c\":").append(count(author))
                        .append("}");
            }
            text(exchange, "{\"u\":" + user + ",\"r\":[" + json + "]}");
        } else if (path.equals("a_b.html")) {
            List<Book> found = new ArrayList<Book>();
            for (Book book : books) {
                if (book.author.id == Integer.parseInt(p.get("id"))) {
                    found.add(book);
                }
            }
            Collections.sort(found, BY_TITLE);
            bookList(exchange, user, page(found, p), link, false);
        } else if (path.equals("m_r.html")) {
            List<Book> found = new ArrayList<Book>(books);
            Collections.sort(found, (a, b) -> b.downloads - a.downloads);
            bookList(exchange, user, found.subList(0, Math.min(10, found.size())), link, false);
        } else if (path.equals("l_c.html")) {
            List<Book> found = new ArrayList<Book>();
            for (Book book : books) {
                if (!book.comments.isEmpty()) {
                    found.add(book);
                }
            }
            Collections.sort(found, (a, b) -> Long.compare(lastComment(b), lastComment(a)));
            bookList(exchange, user, page(found, p), link, true);
        } else if (path.equals("b_c.html")) {
            List<String[]> comments = new ArrayList<String[]>(book(Integer.parseInt(p.get("id"))).comments);
            Collections.sort(comments, (a, b) -> Long.compare(Long.parseLong(b[0]), Long.parseLong(a[0])));
            StringBuilder json = new StringBuilder();
            for (String[] comment : comments) {
                json.append(json.length() == 0 ? "" : ",").append("{\"t\":").append(string(comment[1])).append("}");
            }
            text(exchange, "{\"u\":" + user + ",\"r\":[" + json + "]}");
        } else if (path.equals("b_d.html")) {
            Book book = book(Integer.parseInt(p.get("id")));
            text(exchange, book.description == null ? "" : book.description);
        } else if (path.equals("r_b.html")) {
            Book book = book(Integer.parseInt(p.get("bid")));
            book.ratingSum += Integer.parseInt(p.get("rate"));
            book.ratingCount++;
            text(exchange, String.valueOf(rating(book)));
        } else if (path.equals("c_b_u.html")) {
            Book book = book(Integer.parseInt(p.get("bid")));
            book.comments.add(new String[] { String.valueOf(System.currentTimeMillis()), p.get("c") });
            text(exchange, String.valueOf(book.comments.size()));
        } else if (path.equals("d_b.html")) {
            Book book = book(Integer.parseInt(p.get("id")));
            book.downloads++;
            text(exchange, String.valueOf(book.downloads));
        } else {
            reply(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final Comparator<Book> BY_TITLE = (a, b) -> a.title.compareTo(b.title);

    /** t 1: FB2 books (a zip holds one FB2), 2: EPUB books; no t or another value: all. */
    private static boolean ofType(Book book, String t) {
        boolean epub = book.file.endsWith(".epub");
        return "1".equals(t) ? !epub : "2".equals(t) ? epub : true;
    }

    /** The numeric id the client sent, or a new one for a client with none yet (an IMEI, "nan"). */
    private int user(String sent) {
        if (sent != null && sent.matches("-?[0-9]{1,9}")) {
            int id = Integer.parseInt(sent);
            lastUserId = Math.max(lastUserId, id);
            return id;
        }
        return ++lastUserId;
    }

    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int first = Math.min(Integer.parseInt(p.get("f")), all.size());
        return all.subList(first, Math.min(all.size(), first + Integer.parseInt(p.get("s"))));
    }

    private int count(Author author) {
        int count = 0;
        for (Book book : books) {
            count += book.author == author ? 1 : 0;
        }
        return count;
    }

    private static double rating(Book book) {
        return book.ratingCount == 0 ? 0 : Math.round(book.ratingSum * 10.0 / book.ratingCount) / 10.0;
    }

    private static long lastComment(Book book) {
        long last = 0;
        for (String[] comment : book.comments) {
            last = Math.max(last, Long.parseLong(comment[0]));
        }
        return last;
    }

    private static String lastCommentText(Book book) {
        String[] last = null;
        for (String[] comment : book.comments) {
            if (last == null || Long.parseLong(comment[0]) >= Long.parseLong(last[0])) {
                last = comment;
            }
        }
        return last[1];
    }

    private void bookList(HttpExchange exchange, int user, List<Book> list, String link, boolean withLastComment)
            throws IOException {
        StringBuilder json = new StringBuilder();
        for (Book book : list) {
            json.append(json.length() == 0 ? "" : ",").append("{\"bid\":").append(book.id)
                    .append(",\"t\":").append(string(book.title))
                    .append(",\"l\":").append(string(link + book.file))
                    .append(",\"s\":").append(new File(new File(data, "books"), book.file).length())
                    .append(",\"aid\":").append(book.author.id)
                    .append(",\"n\":").append(string(book.author.name))
                    .append(",\"c\":").append(count(book.author))
                    .append(",\"d\":").append(book.downloads)
                    .append(",\"r\":").append(rating(book))
                    .append(",\"cm\":").append(book.comments.size())
                    .append(",\"bd\":").append(book.description == null ? 0 : 1);
            if (withLastComment) {
                json.append(",\"lc\":").append(string(lastCommentText(book)));
            }
            json.append("}");
        }
        text(exchange, "{\"u\":" + user + ",\"r\":[" + json + "]}");
    }

    /** A JSON string in ASCII: every other character as \\uXXXX. */
    private static String string(String s) {
        StringBuilder json = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                json.append('\\').append(c);
            } else if (c < 32 || c > 126) {
                json.append(String.format("\\u%04x", (int) c));
            } else {
                json.append(c);
            }
        }
        return json.append('"').toString();
    }

    /**
     * The query's parameters. The client sends its text raw but for %HH bytes (space and non-ASCII)
     * in windows-1251; the bytes are read as UTF-8 where they are that, else as windows-1251.
     */
    private static Map<String, String> parameters(String query) {
        Map<String, String> map = new HashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int at = pair.indexOf('=');
                if (at > 0) {
                    map.put(pair.substring(0, at), decode(pair.substring(at + 1)));
                }
            }
        }
        return map;
    }

    private static String decode(String raw) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            if (c == '%' && i + 2 < raw.length()) {
                bytes.write(Integer.parseInt(raw.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                bytes.write(c);
            }
        }
        try {
            return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(bytes.toByteArray())).toString();
        } catch (CharacterCodingException e) {
            return new String(bytes.toByteArray(), WIN1251);
        }
    }

    private static String contentType(String name) {
        return name.endsWith(".fb2") ? "application/x-fictionbook+xml"
                : name.endsWith(".epub") ? "application/epub+zip"
                : name.endsWith(".zip") ? "application/zip" : "application/octet-stream";
    }

    /** A plain-text or JSON reply in windows-1251, as the client reads every reply. */
    private static void text(HttpExchange exchange, String text) throws IOException {
        reply(exchange, 200, "text/plain; charset=windows-1251", text.getBytes(WIN1251));
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
