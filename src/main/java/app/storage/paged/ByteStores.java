/*
 * Static helpers that pass byte copies on to ByteStore methods, taking their arguments in
 * source-then-destination order.
 */
package app.storage.paged;

public class ByteStores {

    public static void copyRange(ByteStore src, int srcIndex, ByteStore dest, int destIndex, int length) {

        // A zero-length copy returns without calling the source store.
        if (length == 0) {
            return;
        }
        src.copyTo(srcIndex,dest,destIndex,length);
    }

    public static void writeBytes(byte[] b, int srcOffset, ByteStore store, int i, int len) {

        store.putBytes(b, srcOffset, i, len);
    }

    public static final void readBytes(ByteStore store, int srcIndex,byte[] b, int destOffset, int len) {
        store.getBytes(srcIndex, b, destOffset, len);
    }
}
