/*
 * Presents the range offset..offset+length of another InputSource as a source of its own.
 * Positions are shifted by offset, and reads are clamped to the end of the range. The slice owns
 * the wrapped source: close() closes it, and so does a constructor that rejects a range running
 * past the source's length.
 */
package app.reader3;

public final class PartialSource extends InputSource {
    private int offset;
    private InputSource source;

    public void close() {
        source.close();
        source = null;
    }

    public final int position() {
        return source.position() - offset;
    }

    public final void seek(int newPosition) {
        if (newPosition > this.length) newPosition = this.length;
        if (newPosition < 0) newPosition = 0;
        source.seek(offset + newPosition);
    }

    public final int read(byte[] buffer, int off, int length) {
        // For example, length 100 at position 90 with 50 requested reads 10 bytes.
        length = Math.min(length, this.length - position());
        return source.read(buffer, off, length);
    }

    public final byte readByte() {
        // Returns 0 at the end of the slice rather than reading past it.
        if (length - position() <= 0) return 0;
        else return source.readByte();
    }

    public static final PartialSource of(InputSource source, int offset, int length, String encoding) {
        return new PartialSource(source, offset, length, encoding);
    }

    private PartialSource(InputSource theSource, int theOffset, int theLength, String encoding) {
        super("partialfile:" + theSource.path, encoding);
        try {
            if (theOffset + theLength > theSource.length) {
                theSource.close();
                throw new Exception();
            }
            this.source = theSource;
            this.offset = theOffset;
            this.length = theLength;
            // Moving the wrapped source to offset makes position() start at 0.
            theSource.seek(theOffset);
        }
        catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // пробрасывает проверяемое исключение без объявления в throws
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
