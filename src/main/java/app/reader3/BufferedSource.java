/*
 * Base for sources that keep one window of data and let subclasses fill it. The window is 4096
 * bytes when the runtime's total memory exceeds 300000, else 1024. fillWindow must load bytes
 * around position and set windowStart and windowLength. read and readByte serve bytes from the
 * window, clamp to length, and call fillWindow whenever position falls outside it; seek only moves
 * position.
 */
package app.reader3;

public abstract class BufferedSource extends InputSource {
    protected byte window[] = new byte[Runtime.getRuntime().totalMemory() > 300000 ? 4096 : 1024];   // буфер
    protected int windowStart;   // начало буфера
    protected int windowLength = 0;   // длина имеющегося буфера (может 0)
    protected int position = 0; // сколько прочитано и куда позиция

    public final int position() {
        return position;
    }

    public final void seek(int newPosition) {
        if (newPosition>length) newPosition=length;
        if (newPosition<0) {position = 0; return;}
        position = newPosition;
    }

    protected abstract boolean fillWindow();

    public final int read( byte[] buffer, int off, int length) {
         while (true) {
             // For example, length 1000, position 990 and 50 requested is cut to 10.
             if (position + length > this.length) {
                 length = this.length - position;
             }
             if (length==0) return 0;    // вышли
             // After a refill the loop checks position against the new window again.
             if ((position < windowStart) ||
                     (position >= windowStart + windowLength)) {
                 // позиция вне окна - подгружаем
                 fillWindow();    // заполняем
             }
             else if ( ( windowStart + windowLength - position ) >= length ) {  // в окне хватает байт
                 System.arraycopy(window, position - windowStart, buffer, off, length);
                 position += length;
                 return length;
             }
             else {       // берём остаток окна, остальное дочитываем после подгрузки
                 int bytesToCopy = windowStart + windowLength - position;
                 System.arraycopy(window, position - windowStart, buffer, off, bytesToCopy);
                 position += bytesToCopy;
                 fillWindow();
                 // The rest is read by recursion starting at the new position; the result is the
                 // sum of both parts.
                 return bytesToCopy + read(buffer,off+bytesToCopy,length-bytesToCopy);
             }
         }
     }

     public final byte readByte() {
         // Returns 0 at or past the end.
         if (position >= this.length) return 0;
         if ( (position < windowStart) ||
                 (position >= windowStart + windowLength) ) fillWindow();
         byte b = window[position - windowStart];
         position++;
         return b;
     }

    protected BufferedSource(String name, String encoding) {
        super(name,encoding);
    }
}
