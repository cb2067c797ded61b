/*
 * Computes an Adler-32 checksum over ln bytes of a PagedByteStore starting at off, continuing from
 * a previous checksum so the data can be fed in over several calls.
 */
package app.checksum;

import app.storage.paged.PagedByteStore;

//fast checksum

final class Adler32 {

    static long update(long adler, PagedByteStore st, int off, int ln) {

        // A null store returns 1, the Adler-32 starting value, instead of the given checksum.
        if (st == null) {
            return 1L;
        }

        long s2;
        // The low 16 bits hold the byte sum and the high 16 bits the sum of sums; starting from 1,
        // one byte of 97 gives 98 and 98, so the result is 0x00620062.
        long s1 = adler & 0xFFFF;
        long s = (adler >> 16) & 0xFFFF;

        while (ln > 0) {
            // Bytes are summed in blocks of at most 5552, unrolled 16 at a time, before both sums
            // are reduced modulo 65521.
            int n = 5552;
            if (ln < n) {
                n = ln;
            }
            ln -= n;
            while (n >= 16) {
                s1 += (st.getByte(off++) & 0xFF);
                s += s1;

                s1 += (st.getByte(off++) & 0xFF);
                s += s1;

                s1 += (st.getByte(off++) & 0xFF);
                s += s1;

                s1 += (st.getByte(off++) & 0xFF);
                s += s1;

                s1 += (st.getByte(off++) & 0xFF);
                s += s1;

                s1 += (st.getByte(off++) & 0xFF);
                s += s1;

                s1 += (st.getByte(off++) & 0xFF);
                s += s1;

                s1 += (st.getByte(off++) & 0xFF);
                s += s1;

                s1 += (st.getByte(off++) & 0xFF);
                s += s1;

                s1 += (st.getByte(off++) & 0xFF);
                s += s1;

                s1 += (st.getByte(off++) & 0xFF);
                s += s1;

                s1 += (st.getByte(off++) & 0xFF);
                s += s1;

                s1 += (st.getByte(off++) & 0xFF);
                s += s1;

                s1 += (st.getByte(off++) & 0xFF);
                s += s1;

                s1 += (st.getByte(off++) & 0xFF);
                s += s1;

                s1 += (st.getByte(off++) & 0xFF);
                s += s1;

                n -= 16;
            }
            if (n != 0) {
                do {
                    s1 += (st.getByte(off++) & 0xFF);
                    s += s1;
                } while (--n != 0);
            }
            s1 %= 65521L;
            s %= 65521L;

        }
        s2 = (s << 16) | s1;
        return s2;
    }
}
