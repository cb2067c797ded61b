/*
 * Holds a fixed-length byte sequence in 512-byte pages, each created only when a byte in it is
 * first written, and reads a never-written page as zeros. setByte alone allocates pages. putBytes
 * and copyTo go through it byte by byte, while getBytes copies whole page segments with
 * System.arraycopy.
 */
package app.storage.paged;

import java.util.Vector;

public final class PagedByteStore extends ByteStores implements ByteStore{

    private static final byte                     ZERO_PAGE_FOUND         = 0;
    private final static int PAGE_BITS                = 9;
    private final static int PAGE_SIZE                = 512;
    private final static int INDEX_MASK               = 0x01FF;
    private final byte[][]     pages;
    private final int          pageCount;
    private final int          tailSize;

    private int                 length;
    private int                 allocated;


    /**
     * A length of 1300 gives two full pages and a 276-byte tail, so three page slots; a negative
     * length builds no page table.
     */
    public PagedByteStore(int length) {
        this.length = length;
        if (length >= 0) {
            // initialize page storage
            int tmpcnt = length / PAGE_SIZE;
            tailSize = length - (tmpcnt * PAGE_SIZE);
            if (tailSize > 0) {
                tmpcnt++;
            }
            pageCount = tmpcnt;
            pages = new byte[pageCount][];
        }
        else 
        {
        pages=null;
        pageCount=0;
        tailSize=0;
        }
    }

    public final void setByte(int index, byte value) {

        // Index 1100 maps to page 1100 >> 9 = 2 at position 1100 & 0x1FF = 76; only the last page
        // may be shorter, sized to tailSize.
        int page = (index >> PAGE_BITS), pageLength;
        if (pages[page] == null) {
            if ((page == pages.length - 1) && (tailSize > 0)) {
                pageLength = tailSize;
            } else {
                pageLength = PAGE_SIZE;
            }
            pages[page] = new byte[pageLength];
            allocated += pageLength;
        }
        pages[page][(index & INDEX_MASK)] = value;
    }

    public final byte getByte(int index) {

        int page = (index >> PAGE_BITS);
        int offset = (index & INDEX_MASK);
        if (pages[page] == null) {
            return ZERO_PAGE_FOUND;
        }
        return pages[page][offset];
    }

    


    public final void putBytes(byte[] src, int srcIndex, int destIndex, int length) {

        for (int i = 0; i < length; i++) {
            setByte(destIndex + i, src[srcIndex + i]);
        }
    }

    /**
     * destStart is the store index read from and destIndex the array position written to;
     * new_data_start converts one into the other.
     */
    public final void getBytes(int destStart, byte[] dest, int destIndex, int destLength) {

        Vector bounds = new Vector();
        int new_data_start = destIndex - destStart;
        int iEndPos = destStart + destLength;
        // bounds gets the start, each page boundary below the end, and the end; a start of 500 and
        // a length of 30 give 500, 512, 530.
        int page = (destStart / PAGE_SIZE) << PAGE_BITS;
        page += PAGE_SIZE;
        bounds.addElement(new Integer(destStart));

        // split the requested range at page boundaries
        while (page < iEndPos) {
            if (((Integer) bounds.elementAt(bounds.size() - 1)).intValue() < page) {
                bounds.addElement(new Integer(page));
            }
            page += PAGE_SIZE;
        }
        bounds.addElement(new Integer(iEndPos));

        // Each segment lies within one page and is either copied or zero-filled; in the example,
        // 12 bytes come from page 0 at offset 500, then 18 from page 1.
        for (int i = 0; i < bounds.size() - 1; i++) {
            int i_from = ((Integer) bounds.elementAt(i)).intValue();
            int i_length = ((Integer) bounds.elementAt(i + 1)).intValue()
                              - 1 - i_from + 1;

            int index = i_from / PAGE_SIZE;
            int offset = i_from % PAGE_SIZE;
            int newdest = i_from + new_data_start;
            if (pages[index] != null) {
                System.arraycopy(pages[index], offset, dest, newdest,i_length);
            } 
            else {
                zeroFill(dest,newdest,i_length);
            }
        }
    }


    /**
     * The copy is byte by byte, so unwritten source pages arrive at the destination as zeros.
     */
    public final void copyTo(int srcIndex, ByteStore other, int destIndex, int length) {

        for (int j = 0; j < length; j++) {
            other.setByte(destIndex + j,getByte(srcIndex + j));
        }

    }


    /**
     * Clears the range by repeating a zero buffer of up to 50 bytes; a length of 120 copies 50,
     * then 50, then 20.
     */
    private static final void zeroFill(byte[] b, int destStart, int length) {

        byte[] z = new byte[Math.min(50, b.length)];
        int loop = length / z.length;

        for (int i = 0,newPosition; i <= loop; i++) {
            if ((newPosition = (destStart + i * z.length)) < destStart + length) {
                System.arraycopy(z,0,b,newPosition,Math.min(z.length,destStart + length - newPosition));
            }
        }
    }
}
