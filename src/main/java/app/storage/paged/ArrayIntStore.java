/*
 * Wraps a plain int array as an IntStore and shifts every read and bulk write by a fixed offset
 * set at construction.
 */
package app.storage.paged;

public final class ArrayIntStore extends IntStores implements IntStore{

    private final int[] values;
    private int offset;

    /**
     * The byte offset is added to each index, so index 0 maps to values[offset].
     */
    public ArrayIntStore(int[] arr, byte offset) {
        this(arr);
        this.offset = offset;
    }

    private ArrayIntStore(int[] values) {
        this.values = values;
        this.offset=0;
    }

    public final int getInt(int index) {

        return values[index + offset];
    }


    public final void putInts(int[] src, int srcIndex, int destIndex, int length) {

        System.arraycopy(src,srcIndex, values,destIndex + offset,length);
    }
}
