/*
 * Int storage addressed by index, with single reads and bulk writes from arrays.
 */
package app.storage.paged;

public interface IntStore {
    
    int getInt(int i);
    void putInts(int[] src, int srcOffset, int destIndex, int len);
}
