/*
 * Writes into a paged byte store, an array-backed int store and a paged int store, then reads
 * across page boundaries and unwritten pages. The checks are that values land where they were put
 * and that unwritten places read as zero.
 */
package app.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import app.storage.paged.ArrayIntStore;
import app.storage.paged.PagedByteStore;
import app.storage.paged.PagedIntStore;

/** The paged stores hand back what was put, at the places asked for. */
public class PagedStoresTest {

    @Test
    public void aRangeOverAnUnwrittenPageReadsZerosThereAndOnlyThere() {
        PagedByteStore store = new PagedByteStore(2000);
        store.putBytes(new byte[] { 1, 2, 3, 4 }, 0, 510, 4); // pages 0 and 1; page 2 never written
        byte[] dest = new byte[130];
        Arrays.fill(dest, (byte) 9);
        store.getBytes(1020, dest, 10, 100); // 1020..1023 from page 1, 1024..1119 from page 2
        byte[] expected = dest.clone();
        // All 100 bytes read, dest[10] through dest[109], become zero; the 9s around them stay.
        Arrays.fill(expected, 10, 110, (byte) 0);
        assertArrayEquals(expected, dest);
        store.getBytes(508, dest, 0, 8);
        // Bytes 508 to 515: 508 and 509 were never written, 510 to 513 hold 1 to 4 across the page
        // end, and 514 and 515 are zero.
        assertArrayEquals(new byte[] { 0, 0, 1, 2, 3, 4, 0, 0 }, Arrays.copyOf(dest, 8));
    }

    @Test
    public void putIntsCopiesTheRangeAskedFor() {
        int[] src = { 1, 2, 3, 4, 5 };
        int[] values = new int[8];
        ArrayIntStore array = new ArrayIntStore(values, (byte) 2);
        // Copies src[1..4] to store index 0; this store's index 0 is values[2], so 2 to 5 fill
        // values[2..5].
        array.putInts(src, 1, 0, 4);
        assertArrayEquals(new int[] { 0, 0, 2, 3, 4, 5, 0, 0 }, values);
        assertEquals(2, array.getInt(0));

        PagedIntStore paged = new PagedIntStore(6000);
        paged.putInts(src, 1, 5000, 4);
        assertEquals(2, paged.getInt(5000));
        assertEquals(5, paged.getInt(5003));
        // The place one past the copied range reads 0.
        assertEquals(0, paged.getInt(5004));
    }
}
