/*
 * Random-access source over either a file opened through the file connection API or a class
 * resource, with a 20000-byte window of the content kept in memory. read and readByte serve bytes
 * from the window and call fillWindow when position leaves it. fillWindow moves the window to
 * start a quarter window behind position, keeps any overlapping tail of the old window, and reads
 * only the rest. The underlying stream only goes forward, so a window that does not continue where
 * the stream stands forces a reopen and a skip from offset 0. The constructor only measures
 * length, so the first read does the first real open.
 */
package app.reader3;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import unnamed.Foliant;

public final class ResourceSource extends InputSource {
    private InputStream stream;  // читаем байты отсюда порциями
    private int streamPos;
    private int position;

    private FileConnection connection;
    private boolean isResource;

    private int windowStart;   // начало окна
    private static int windowSize = 20000;       // размер окна
    private byte[] window;     // массив окна

    private static final byte[] skipBuffer = new byte[4096];

    private void fillWindow() {
        // For example, position 40000 gives a new start of 35000. With an old window of
        // 20000..39999, bytes 35000..39999 are kept at index 0, copyStart becomes 5000, and
        // copyCount becomes 15000 when length is large enough.
        int newWindowStart = Math.max(0, this.position - windowSize / 4);    // новое окно с запасом пролистанного и от начала до конца если не последнее
        int copyStart = 0;   // с какого места окна дописываем новые байты
        int copyCount = Math.min(windowSize, this.length - newWindowStart);

        // After a backward seek the new start is lower, so nothing is kept and the whole window is
        // read again.
        if (newWindowStart >= this.windowStart) {   // новое окно не раньше старого - часть старого можно сохранить
            int copyOldWindowStart = newWindowStart - this.windowStart;  // вот с чего надо взять сколько
            int copyOldWindowSize = windowSize - copyOldWindowStart;  // и вот сколько взять
            // старые
            if (copyOldWindowSize > 0) {
                System.arraycopy(this.window, copyOldWindowStart, this.window, 0, copyOldWindowSize);
                copyStart = copyOldWindowSize;
                copyCount -= copyOldWindowSize;
            }
        }
        this.windowStart = newWindowStart;
        // Zero when the kept bytes already reach length.
        if (copyCount == 0) {
            return;
        }

        try {
            // streamPos is the offset the stream will yield next. The stream is reused only when
            // it sits exactly at the first missing byte; otherwise it is closed, along with the
            // connection for files.
            if ((this.stream != null) &&
                    (this.streamPos != this.windowStart + copyStart)) {
                this.stream.close();
                this.stream = null;
                if (!isResource) {
                    this.connection.close();
                    this.connection = null;
                }
            }

            if (this.stream == null) {
                if (!isResource) {
                    this.connection = null;
                    this.connection = (FileConnection) Connector.open(this.path, Connector.READ);
                    this.stream = this.connection.openInputStream();
                } else {
                    this.stream =
                            Foliant.midlet.getClass().getResourceAsStream(this.path);
                }

                // Skipping reads through the shared skipBuffer in chunks of at most 4096 bytes,
                // from offset 0 up to the first missing byte.
                int skipBytesLeft = this.windowStart + copyStart;
                while (skipBytesLeft > 0) {
                    int skipBytesCount = Math.min(skipBuffer.length, skipBytesLeft);
                    int skippedBytesCount = 0;
                    if ((skippedBytesCount = readFully(this.stream, skipBuffer, 0, skipBytesCount)) > 0) {
                        skipBytesLeft -= skippedBytesCount;
                    }
                }
                this.streamPos = this.windowStart + copyStart;
            }
            try {
                readFully(this.stream, this.window, copyStart, copyCount);
            }
            catch (Exception e) {
            }
            // Moving streamPos to just past the window lets the next forward fillWindow continue
            // without reopening.
            this.streamPos += copyCount;
        }
        catch (Exception e) {
        }
    }

    /**
     * Also drops path and window, so close ends the use of this source.
     */
    public void close() {
        try {
            if (this.stream != null) {
                this.stream.close();
            }
            this.stream = null;
            if (this.connection != null) {
                this.connection.close();
            }
        }
        catch (Exception e) {
        }
        this.path = null;
        this.window = null;
    }

    public final int position() {
        return this.position;
    }

    /**
     * Clamps the position to the range 0..length; a request past the end lands exactly at length.
     */
    public final void seek(int newPosition) {
        if (newPosition > this.length) {
            newPosition = this.length;
        }
        if (newPosition < 0) {
            this.position = 0;
            return;
        }
        this.position = newPosition;
    }

    /**
     * The count is cut so that nothing past length is returned, and 0 comes back once position
     * reaches length. A request that runs past the window end copies what the window holds, then
     * recurses; the recursion refills the window. For example, window 0..19999, position 19000 and
     * 3000 requested gives 1000 now and 2000 after the refill.
     */
    public final int read(byte[] buffer, int off, int length) {
        if ((this.position < this.windowStart) ||
                (this.position >= this.windowStart + windowSize)) {
            try {
                fillWindow();
            }
            catch (Throwable e) {
            }
        }

        if (position + length > this.length) {
            length = this.length - this.position;
            if (length <= 0) {
                return 0;
            }
        }

        // The number of bytes from position to the window end.
        int bytesToCopy = Math.min(length, this.windowStart + windowSize - this.position);

        System.arraycopy(this.window, this.position - this.windowStart, buffer, off, bytesToCopy);
        this.position += bytesToCopy;

        if (length > bytesToCopy) {
            return bytesToCopy +
                    this.read(buffer, off + bytesToCopy, length - bytesToCopy);
        }

        return bytesToCopy;
    }

    public final byte readByte() {
        // Returns (byte) -1 at or past the end.
        if (this.position > this.length - 1) {
            return -1;
        }

        if ( (this.position < this.windowStart) ||
             (this.position >= this.windowStart + windowSize) )

            this.fillWindow();

        this.position++;

        return this.window[this.position -
                this.windowStart - 1];
    }

    public static final ResourceSource of(String path, String encoding) {
        return new ResourceSource(path, encoding);
    }

    private ResourceSource(String fileName, String theEncoding) {
        super(fileName, theEncoding);
        try {
            this.window = new byte[windowSize];

            // Any name containing "file:" goes through the file connection API; every other name
            // is treated as a class resource path.
            isResource = (fileName.indexOf("file:") == -1);
            if (!isResource) {
                this.connection = ((FileConnection) Connector.open(fileName, Connector.READ));
                this.length = ((int) this.connection.fileSize());
            }
            else {
                this.stream =
                        Foliant.midlet.getClass().getResourceAsStream(fileName);
                // For a resource, length is what available() reports on a freshly opened stream.
                this.length = stream.available();
            }

            // The window starts far below zero, so the first read or readByte at any position of 0
            // or more falls outside it and calls fillWindow.
            this.windowStart = (-windowSize * 10);
            this.stream = null;
            if (!isResource) {
                this.connection.close();
                this.connection = null;
            }
        }
        catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Reads into a temporary array the size of what is still missing, copies each chunk received
     * to startIdx, and returns length once every byte has arrived.
     */
    private static int readFully(InputStream stream, byte[] buffer, int startIdx, int length)
            throws IOException {
        int bytesRead;
        int totalBytesRead = length;

        int bytesLeft = length;

        while (bytesLeft > 0) {
            bytesRead = 0;
            byte[] newBuffer = new byte[bytesLeft];
            if ((bytesRead = stream.read(newBuffer)) > 0) {
                System.arraycopy(newBuffer, 0, buffer, startIdx, bytesRead);
                startIdx += bytesRead;
                bytesLeft -= bytesRead;
            }
        }

        return totalBytesRead;
    }

    // пробрасывает проверяемое исключение без объявления в throws
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
