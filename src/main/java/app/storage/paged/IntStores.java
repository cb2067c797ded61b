/*
 * writeInts copies exactly the first three elements of src into the store, starting at destOffset.
 */
package app.storage.paged;

public class IntStores {

    public static void writeInts(int[] src, IntStore intArray, int destOffset) {

        intArray.putInts(src, 0, destOffset, 3);
    }
}
