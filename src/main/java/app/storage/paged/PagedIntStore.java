/*
 * Holds a fixed number of ints in 512-int pages, each allocated on first write by setInt, which is
 * reachable only through putInts; getInt returns 0 for any index whose page was never written.
 */
package app.storage.paged;

public final class PagedIntStore extends IntStores implements IntStore{

    private final static int PAGE_BITS                  = 9;
    private final static int PAGE_SIZE                  = 512;
    private final static int INDEX_MASK                 = 0x01FF;
    private final int[][]      pages;
    private final int          pageCount;
    private final int          tailSize;
    private int                 size;
    private int                 allocated;

    /**
     * A length of 1000 gives one full page and a 488-int tail, so two page slots.
     */
    public PagedIntStore(int len) {

        size = len;
        // initialize page storage
        int tmpcnt = size / PAGE_SIZE;
        tailSize = size - (tmpcnt * PAGE_SIZE);
        if (tailSize > 0) {
            tmpcnt++;
        }
        pageCount = tmpcnt;
        pages = new int[pageCount][];
    }

    public final int getInt(int index) {

        // The page number is index >> 9 and the position is index & 0x1FF, so index 600 is page 1,
        // position 88.
        int page = (index >> PAGE_BITS);
        int offset = (index & INDEX_MASK);
        if (pages[page] == null) {
            return 0;
        }
        return pages[page][offset];
    }

    public final void putInts(int[] src, int srcIndex, int  destIndex, int length) {

        for (int i = 0; i < length; i++) {
            setInt(destIndex + i,src[srcIndex + i]);
        }
    }

    private final void setInt(int index, int value) {

        int page = index >> PAGE_BITS;
        int pageLength;
        if (pages[page] == null) {
            // Only the last page is shortened to tailSize, so the pages together hold exactly len
            // ints.
            if ((page == pages.length - 1) && (tailSize > 0)) {
                pageLength = tailSize;
            }
            else 
            {
                pageLength = PAGE_SIZE;
            }
            pages[page] = new int[pageLength];
            allocated += pageLength;
        }
        pages[page][index & INDEX_MASK] = value;
    }
}
