/*
 * Random-access source over the decompressed content of a gzip file, with the same 20000-byte
 * sliding window and refill rules as ResourceSource. The decompressed stream can only move
 * forward. fillWindow therefore reuses the open GzipDecodingStream only when it stands at the
 * first missing byte. Otherwise it reopens the file and decompresses from the start, discarding
 * bytes up to that point. length is the uncompressed size the gzip trailer gives, and seek and
 * read clamp against it.
 */
package app.reader3;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class GzipFileSource extends InputSource {
    private GzipDecodingStream stream;
    private int streamPos;  // позиция в потоке
    private int position;

    private FileConnection connection;

    private int windowStart;  // начало окна
    private static int windowSize = 20000 ;      // размер окна
    private byte window[] = new byte[windowSize];    // массив окна

    private static final byte[] skipBuffer = new byte[4096];

    private void fillWindow() {
        // For example, position 50000 gives a window of 45000..64999. That keeps 5000 bytes before
        // position, so short backward moves stay in memory.
        int newWindowStart = Math.max(0, position - windowSize / 4);    // новое окно с запасом пролистанного и от начала до конца если не последнее
        int copyStart = 0;   // с какого места окна дописываем новые байты
        int copyCount = Math.min(windowSize, this.length - newWindowStart);

        // A backward move leaves nothing reusable, so the window is rebuilt in full.
        if (newWindowStart >= windowStart) {   // новое окно не раньше старого - часть старого можно сохранить
            int copyOldWindowStart = newWindowStart - windowStart;  // вот с чего надо взять сколько
            int copyOldWindowSize = windowSize - copyOldWindowStart;  // и вот сколько взять
            // старые
            if (copyOldWindowSize > 0) {
                System.arraycopy(window, copyOldWindowStart, window, 0, copyOldWindowSize);
                copyStart = copyOldWindowSize;
                copyCount = copyCount - copyOldWindowSize;
            }
        }

        windowStart = newWindowStart;   // начало окна
        if (copyCount==0) return;  // дочитывать нечего

        try {
            // Reopening is the only way back in a decompressed stream, so any mismatch costs a
            // fresh decompression from offset 0.
            if ((stream != null) &&
                    (streamPos != windowStart + copyStart)) {    // поток стоит не там, где нужно - закрываем
                stream.close();
                stream = null;
                connection.close();
                connection = null;
            }
            if (stream == null) {  // открываем поток заново и пропускаем байты до нужной позиции
                connection = null;
                connection = (FileConnection) Connector.open(path, Connector.READ);
                stream = new GzipDecodingStream(connection.openInputStream());
                // The skip is counted in decompressed bytes: window start plus the part of the
                // window already kept.
                int skipBytesLeft = windowStart + copyStart;
                while (skipBytesLeft > 0) {
                    int skipBytesCount = Math.min(skipBuffer.length, skipBytesLeft);
                    int skippedBytesCount = 0;
                    if ((skippedBytesCount = readFully(stream, skipBuffer, 0, skipBytesCount)) > 0)
                        skipBytesLeft -= skippedBytesCount;
                }
                streamPos = windowStart + copyStart;  // позиция в потоке после пропуска
            }
            try {
                readFully(stream,window,copyStart,copyCount);
            }
            catch (Exception ie) {}

            // Moving streamPos to just past the window lets a later forward refill continue on the
            // same stream.
            streamPos += copyCount; // сдвигаем позицию в потоке на прочитанное
        }
        catch (Exception ie) {}
    }

    /**
     * Drops path and window too, so this source is not read again after close.
     */
    public void close() {
        try {
            if (stream != null) stream.close();
            stream = null;
            if (connection != null) connection.close();

        } catch(Exception e) {}
        path=null;
        window=null;
    }

    public final int position() {
        return position;
    }

    public final void seek(int newPosition) {
        if (newPosition>length) newPosition=length;
        if (newPosition<0) {position = 0; return;}
        position = newPosition;
    }

    /**
     * Same contract as ResourceSource.read: the count is clamped at length, 0 is returned at the
     * end, and a request spanning the window end is finished by a recursive call after a refill.
     */
    public final int read(byte buffer[], int off, int length) {
        if ((position < windowStart) ||
                (position >= windowStart + windowSize)) fillWindow();

        if (position + length > this.length) {
            length = this.length - position;
            if (length<=0) return 0;    // вышли
        }

        int bytesToCopy = Math.min(length, windowStart + windowSize - position);
        System.arraycopy(window, position - windowStart, buffer, off, bytesToCopy);
        position+=bytesToCopy;
        if (length>bytesToCopy) bytesToCopy += read(buffer,off+bytesToCopy,length-bytesToCopy);
        return bytesToCopy;
    }

    public final byte readByte() {
        // Returns 0 at or past the end.
        if (position > length - 1) return 0;
        if ( (position < windowStart) ||
             (position >= windowStart + windowSize) ) fillWindow();
        position++;
        return window[position - windowStart - 1];
    }

    public static final GzipFileSource of(String path, String encoding) {
        return new GzipFileSource(path,encoding);
    }

    /**
     * Only reads the uncompressed size and closes the connection; decoding begins on the first read.
     */
    private GzipFileSource(String name, String enc) {
        super(name,enc);
        try {
            connection = (FileConnection) Connector.open(name, Connector.READ);
            // The last 4 bytes of the file (ISIZE, little-endian) are the uncompressed length.
            ResourceSource file = ResourceSource.of(name, enc);
            file.seek(file.length - 4);
            length = file.readInt();
            file.close();
            // The far-negative start makes the first access fall outside the window.
            windowStart = (-windowSize * 10);
            stream = null;
            connection.close();
            connection = null;
        }
        catch (IOException e) {
            throw rethrow(e);
        }
    }

    private static int readFully(InputStream stream, byte[] buffer, int startIdx, int length) throws IOException {
        int bytesRead;
        int totalBytesRead;
        totalBytesRead = length;

        int bytesLeft = length;
        while (bytesLeft > 0) {
            bytesRead = 0;
            byte[] newBuffer = new byte[bytesLeft];
            if ((bytesRead = stream.read(newBuffer)) > 0) {
                System.arraycopy(newBuffer, 0, buffer, startIdx, bytesRead);
                startIdx = startIdx + bytesRead;
                bytesLeft -= bytesRead;
            }
            else if (bytesRead < 0) break;   // the decompressed data ended first
        }
        return totalBytesRead;
    }

    /**
     * Checks for a ".gz" suffix, ignoring case; InputSource.open uses it to pick this class.
     */
    public static boolean isGzipPath(String path) {
        path = path.toLowerCase();
        return path.endsWith(".gz");
    }

    // пробрасывает проверяемое исключение без объявления в throws
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
