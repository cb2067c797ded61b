/*
 * Turns a deflate-compressed InputSource into a plain InputStream, decompressing on demand through
 * a Decompressor. The constructor rewinds the source and gives the decompressor its first chunk.
 * Each read then pulls further chunks of up to 4096 bytes from the source's current position
 * whenever the decompressor needs input. A read stops when the requested count is met, or when the
 * decompressor reports it is finished or needs a dictionary.
 */
package app.reader3;

import java.io.IOException;
import java.io.InputStream;

import zip.stream.ZipInputStream;

final class InflaterStream extends InputStream {
    private ZipInputStream inflater;  // внутренний распаковщик deflate-потока
    private InputSource source;
    private int uncompressedLength;

    private byte[] singleByte = new byte[1];   // буфер на один байт
    private byte[] buffer = new byte[4096];  // буфер распаковки

    /**
     * No bytes from the source mean it ended before the compressed data did. Otherwise the bytes
     * read are handed to the decompressor as its next input.
     */
    private void fillBuffer() throws Exception {
        int bytesRead;
        if ((bytesRead = source.read(buffer, 0, buffer.length)) <= 0) {
            throw new Exception("Deflated stream ends early.");
        }
        inflater.setInput(buffer, bytesRead);
    }

    InflaterStream(InputSource input, int uncompressedLength) {
        this.source = input;
        this.uncompressedLength = uncompressedLength;
        try {
            // Decompression has to start at the source's first byte.
            input.seek(0);
            inflater = new ZipInputStream(true);
            inflater.reset();
            fillBuffer();
        }
        catch (Exception e) {
            throw rethrow(new Exception(e.getMessage()));
        }
    }

    public void close() {
        inflater.end();
    }

    public int available() {
        // This is the declared uncompressed length minus the bytes produced so far; for example,
        // 10000 declared with 4000 already produced gives 6000.
        return uncompressedLength - inflater.getTotalOut();
    }

    public int read() throws IOException {
        if (read(singleByte, 0, 1) > 0) {
            return singleByte[0] & 0xff;
        }
        else {
            return -1;
        }
    }

    public int read(byte[] b, int off, int length) throws IOException {
        if (length == 0) {
            return 0;
        }
        // This is checked before the first pass, so a stream that has already finished does not
        // pull more input.
        boolean finished = inflater.needsDictionary() | inflater.isFinished();
        int totalCount = 0;
        boolean ended = false;   // the source has no compressed bytes left
        while (true) {
            if (!finished) {
                if (inflater.needsInput()) {
                    try {
                        fillBuffer();
                    } catch (Exception e) {
                        ended = true;
                    }
                }
            }
            int readCount = 0;
            try {
                readCount = inflater.read(b, off, length);
            } catch (Exception e) {
            }
            length -= readCount;
            totalCount += readCount;
            off += readCount;
            if (length == 0) {
                break;
            }
            finished = inflater.needsDictionary() | inflater.isFinished();
            if (finished) {
                break;
            }
            // Loop again while input is wanted and left, or the last pass produced bytes. A pass
            // that produces nothing and can get no input ends in an IOException.
            if ((inflater.needsInput() && !ended) || readCount != 0) {
                continue;
            }
            throw new IOException("Don't know what to do");
        }
        // -1 once the decompressor has finished and nothing more came out
        return (finished && totalCount == 0) ? -1 : totalCount;
    }

    // пробрасывает проверяемое исключение без объявления в throws
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
