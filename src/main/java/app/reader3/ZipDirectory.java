/*
 * The central directory of a zip archive, read through the archive's InputSource with its
 * little-endian readInt and readShort. listEntries gives the paths of the archive's files,
 * listZipEntries the same files as ZipEntry records. open turns a "zipfile:<archive url>,<entry
 * path>" name into a PrefetchInputStream over that entry; openEntry hands the entry's bytes to it,
 * through InflaterStream for a deflated entry and straight from the archive for a stored one.
 * Directory entries (names ending in "/") are not listed.
 */
package app.reader3;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import text.TextEncoder;
import zip.stream.ZipException;

public final class ZipDirectory {
    InputSource file;     // the archive
    private ZipEntry entry;   // the entry open asked for
    private String encoding;

    private ZipDirectory(InputSource archive, String enc) {
        file = archive;
        encoding = enc;
    }

    /**
     * Opens "zipfile:<archive url>,<entry path>"; the name is split at its first comma. Throws
     * ZipException when the archive has no central directory or no such entry.
     */
    public static InputSource open(String name, String enc) {
        int comma = name.indexOf(',');
        String archive = name.substring("zipfile:".length(), comma);
        String path = name.substring(comma + 1);
        ZipDirectory dir = new ZipDirectory(ResourceSource.of(archive, enc), enc);
        Vector entries = dir.readEntries();
        for (int i = 0; i < entries.size(); i++) {
            ZipEntry e = (ZipEntry) entries.elementAt(i);
            if (e.label.equals(path)) {
                dir.entry = e;
                // Until now start is the end of the local header's fixed 30 bytes; the entry's
                // data follows the local name and extra field, whose lengths stand at +26 and +28.
                dir.file.seek(e.offset + 26);
                int skip = dir.file.readShort() + dir.file.readShort();
                e.start += skip;
                e.end += skip;
                return new PrefetchInputStream(name, dir, enc);
            }
        }
        dir.file.close();
        throw rethrow(new ZipException());
    }

    /**
     * The entry's uncompressed bytes as a stream whose available() starts at the entry's size. A
     * deflated entry is told from a stored one by its compressed size differing from its size.
     */
    InputStream openEntry() throws IOException {
        final InputSource data = PartialSource.of(file, entry.start, entry.end - entry.start, encoding);
        if (entry.end - entry.start != entry.size) {
            return new InflaterStream(data, entry.size);
        }
        data.seek(0);
        return new InputStream() {
            public int read() {
                byte[] b = new byte[1];
                return read(b, 0, 1) > 0 ? b[0] & 0xFF : -1;
            }

            public int read(byte[] b, int off, int len) {
                int n = data.read(b, off, len);
                return (n > 0 || len == 0) ? n : -1;
            }

            public int available() {
                return data.length - data.position();
            }
        };
    }

    /**
     * The paths of the archive's files.
     */
    public static String[] listEntries(String archiveUrl) {
        Vector entries = listZipEntries(archiveUrl);
        String[] names = new String[entries.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((ZipEntry) entries.elementAt(i)).label;
        }
        return names;
    }

    /**
     * The archive's files as ZipEntry records: label = path, offset = local header, size =
     * uncompressed size.
     */
    public static Vector listZipEntries(String archiveUrl) {
        ZipDirectory dir = new ZipDirectory(ResourceSource.of(archiveUrl, "iso"), "iso");
        Vector entries = dir.readEntries();
        dir.file.close();
        return entries;
    }

    /**
     * True for a name ending in ".zip", in any case.
     */
    public static boolean isZipPath(String name) {
        return name.toLowerCase().endsWith(".zip");
    }

    /**
     * Finds the end of central directory record (signature 0x06054b50, 22 bytes, at the end of the
     * archive or before a comment of up to 65535 bytes), then walks the central headers
     * (0x02014b50). Names are UTF-8 when flag bit 11 is set, else the DOS code page. Without the
     * record the archive is closed and ZipException thrown.
     */
    private Vector readEntries() {
        int eocd = file.length - 22;
        while (true) {
            if (eocd < 0 || eocd < file.length - 22 - 65535) {
                file.close();
                throw rethrow(new ZipException());
            }
            file.seek(eocd);
            if (file.readInt() == 0x06054b50) break;
            eocd--;
        }
        file.seek(eocd + 10);
        int count = file.readShort();
        file.seek(eocd + 16);
        int pos = file.readInt();

        Vector entries = new Vector();
        for (int i = 0; i < count; i++) {
            file.seek(pos);
            if (file.readInt() != 0x02014b50) break;
            file.seek(pos + 8);
            int flags = file.readShort();
            file.seek(pos + 20);
            int compressedSize = file.readInt();
            int size = file.readInt();
            int nameLength = file.readShort();
            int extraLength = file.readShort();
            int commentLength = file.readShort();
            file.seek(pos + 42);
            int local = file.readInt();
            byte[] nameBytes = new byte[nameLength];
            file.read(nameBytes, 0, nameLength);
            String name = new String(TextEncoder.Encoder.decode(nameBytes, (flags & 0x800) != 0 ? "utf-8" : "dos"));
            pos += 46 + nameLength + extraLength + commentLength;
            if (!name.endsWith("/")) {
                entries.addElement(new ZipEntry(name, local, size, local + 30, local + 30 + compressedSize));
            }
        }
        return entries;
    }

    // пробрасывает проверяемое исключение без объявления в throws
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
