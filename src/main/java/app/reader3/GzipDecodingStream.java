/*
 * The decompressed content of a gzip file as a stream; the JDK's GZIPInputStream reads the member
 * header and inflates the data. GzipFileSource reads it forward and reopens it to go back.
 */
package app.reader3;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

final class GzipDecodingStream extends InputStream {
    private InputStream gzip;

    /**
     * Reads the gzip header from raw at once; throws IOException when it is not one.
     */
    GzipDecodingStream(InputStream raw) throws IOException {
        gzip = new GZIPInputStream(raw);
    }

    public int read() throws IOException {
        return gzip.read();
    }

    public int read(byte[] b, int off, int len) throws IOException {
        return gzip.read(b, off, len);
    }

    /**
     * Closes the file stream too.
     */
    public void close() throws IOException {
        gzip.close();
    }
}
