package app.storage.paged;

public class ByteStores {

    public static void copyRange(ByteStore src, int i, ByteStore dest, int pageOffset, int length) {

        if (length == 0) {
            return;
        }
        src.copyTo(i,dest,pageOffset,length);
    }

    public static void writeBytes(byte[] b, int srcOffset, ByteStore store, int i, int len) {

        store.putBytes(b, srcOffset, i, len);
    }

    public static final void readBytes(ByteStore store, int pageOffset,byte[] b, int destOffset, int len) {
        store.getBytes(pageOffset, b, destOffset, len);
    }
}
