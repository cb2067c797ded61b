/*
 * Byte storage addressed by int index, with single-byte writes and bulk copies to arrays, from
 * arrays and between stores.
 */
package app.storage.paged;

public interface ByteStore {

    void setByte(int i,byte value);
    void putBytes(byte[] src,int srcOffset,int destIndex,int len);
    void getBytes(int i,byte[] dest,int destIndex,int len);
    void copyTo(int srcIndex, ByteStore other, int destIndex, int length);
}
