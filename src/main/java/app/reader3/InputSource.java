/*
 * Base type for the reader's byte sources: it holds path, encoding and length, and open picks the
 * concrete source from the name. Subclasses supply positioned byte reads. This class builds
 * little-endian int and short reads and character decoding on top of them. UTF-8 is decoded here
 * one byte at a time through readByte; other encodings are decoded in blocks by TextEncoder.
 * readLines reads a whole resource as text and splits it into lines.
 */
package app.reader3;

import app.ui2.CommonUtils;
import text.TextEncoder;

public abstract class InputSource {
    public String path;   // полное имя
    public String encoding;

    public int length;

    protected InputSource(String name, String enc) {
        path = name; encoding = enc;
    }

    public static InputSource open(String name, String enc) {
        // The "zipfile:" prefix is checked first, then the ".gz" suffix; every other name, file
        // URLs and resource paths alike, goes to ResourceSource.
        if (name.startsWith("zipfile:")) return ZipDirectory.open(name,enc);
        else if (GzipFileSource.isGzipPath(name)) return GzipFileSource.of(name,enc);
        return ResourceSource.of(name, enc);
    }

    public abstract void close();

    public abstract int position();
    public abstract void seek(int i);

    public abstract int read(byte[] buffer, int offset, int bytesCount);

    /**
     * Returns the number of chars placed in buffer, or -1 when nothing more could be read.
     */
    public final int readChars(char[] buffer) {
        return decodeChars(buffer, buffer.length);
    }

    /**
     * Shared by readInt and readShort, which zero it first so that bytes missing at the end read
     * as 0.
     */
    private byte[] scratch=new byte[4];

    public final int readInt() {
       scratch[0] = 0; scratch[1] = 0;
       scratch[2] = 0; scratch[3] = 0;
       read(scratch,0,4);
       // Little-endian order: the bytes 01 02 00 00 give 0x0201, which is 513.
       return (scratch[0] & 0xFF) + ((scratch[1] & 0xFF) << 8) +
               ((scratch[2] & 0xFF) << 16) + ((scratch[3] & 0xFF) << 24);
    }

    public final int readShort() {
       scratch[0] = 0; scratch[1] = 0;
       read(scratch,0,2);
       // For example, the bytes 0x34 0x12 give 0x1234.
       return (scratch[0] & 0xFF) + ((scratch[1] & 0xFF) << 8);
    }

    public abstract byte readByte() ;

    // Декодирование байтов в символы: utf-8 разбираем сами, остальное - через TextEncoder
    private int decodeChars(char str[], int length) {
        // Only the exact lowercase string "utf-8" takes the built-in decoder; other spellings go
        // through TextEncoder.
        if (!"utf-8".equals(encoding)) {
            byte[] buffer = new byte[str.length];
            int bytesRead = read(buffer,0,length);
            // Zero bytes means the source is exhausted, which is reported as -1.
            if (bytesRead==0) return -1;
            byte[] buffer2 = new byte[bytesRead];
            System.arraycopy(buffer,0,buffer2,0,bytesRead);
            char cbuf[] = TextEncoder.Encoder.decode(buffer2,encoding);
            System.arraycopy(cbuf,0,str,0,cbuf.length);
            return cbuf.length;
        }
        else {
            try {
                return decodeUtf8(str, 0, length);
            }
            catch (Exception e) {
                return -1;
            }
        }
    }

    private char pending;   // a low surrogate that did not fit the last call's buffer

    /**
     * Collects up to length chars from readCodePoint into a temporary array, then copies them into
     * str at offset. A 0xFEFF arriving as the very first code point is dropped. A low surrogate
     * that does not fit is kept in pending and comes first on the next call.
     */
    private int decodeUtf8(char[] str, int offset, int length) {
        char[] buffer = new char[length + 1];
        int readLength = 0;
        int number;
        if (pending != 0) {
            buffer[readLength++] = pending;
            pending = 0;
        }
        try {
            while ( (readLength < length) && ((number = readCodePoint()) != -1) ) {
                if (number <= 0xFFFF) {
                    if ((readLength == 0) && (number == 0xFEFF)) continue;
                    buffer[readLength] = (char)number;
                }
                else {
                    // A code point above 0xFFFF is split into a high and a low surrogate. For
                    // U+1F600, i is 0, j is 0x3D and k is 0x200, which gives 0xD83D and 0xDE00.
                    int i = ((number >> 16) & 0x001F) - 1;
                    int j = ((number >> 10) & 0x003F);
                    int k = number & 0x03FF;
                    buffer[readLength++] = (char)(0xD800 | (i << 6) | j);
                    buffer[readLength] = (char)(0xDC00 | k);
                }
                readLength++;
            }
        } catch (Exception e) { }

        if (readLength > length) {
            pending = buffer[length];
            readLength = length;
        }
        System.arraycopy(buffer, 0, str, offset, readLength);

        return (readLength == 0) ? -1 : readLength;
    }

    /**
     * Reads bytes until one complete sequence has been assembled and returns its code point, or -1
     * if readByte yields -1 first. A lead byte sets how many continuation bytes follow (1 to 3)
     * along with its payload bits. Each continuation byte of the form 10xxxxxx adds 6 bits at
     * shift length*6. For example, C3 A9 sets code to 0xC0 and then ORs in 0x29, giving 0xE9.
     */
    private int readCodePoint() {
        int number = -1;
        int length = 0;
        int code = 0;
        boolean hasNumber = false;
        try {
            int byte_;
            while (!hasNumber && ((byte_ = readByte()) != -1)) {
                if (length > 0 && ((byte_ & 0xC0) == 0x80)) {
                    length--;
                    code |= (byte_ & 0x3F) << (length * 6);
                    if (length == 0) {
                        number = code;
                        hasNumber = true;
                    }
                }
                else {
                    // Any byte that is not an expected continuation starts a new sequence, so a
                    // broken sequence is dropped.
                    code = 0;
                    length = 0;
                    if ((byte_ & 0x80) == 0) {
                        number = byte_;
                        hasNumber = true;
                    }
                    else if ((byte_ & 0xE0) == 0xC0) {
                        length = 1;
                        code = (byte_ & 0x1F) << 6;
                    }
                    else if ((byte_ & 0xF0) == 0xE0) {
                        length = 2;
                        code = (byte_ & 0x0F) << 12;
                    }
                    else if ((byte_ & 0xF8) == 0xF0) {
                        length = 3;
                        code = (byte_ & 0x07) << 18;
                    }
                }
            }
        }
        catch (Exception e)
        {}

        return number;
    }

    // читает текстовый файл построчно, отрезая '\r' в конце строк
    public static String[] readLines(String name, String encoding) {
        StringBuffer sb = new StringBuffer();
        // The cast requires a name that open maps to ResourceSource, meaning neither a "zipfile:"
        // nor a ".gz" name.
        ResourceSource is = (ResourceSource) InputSource.open( name, encoding);
        char[] buf = new char[512];
        while (true){
            int count=is.readChars(buf);
            if (count==-1) break;
            sb.append(buf,0,count);
        }
        is.close();
        // Lines are split on '\n' and any trailing '\r' is then removed, so CRLF and LF files
        // yield the same lines.
        String[] lines = CommonUtils.splitString(sb.toString(),"\n");

        for (int i=0;i<lines.length;i++)
            if (lines[i].endsWith("\r"))
                lines[i] = lines[i].substring(0, lines[i].length() - 1);

        return lines;
    }
}
