/*
 * Gives the chunk size readers step back by: multiplier times 3000.
 */
package app.reader2;

public final class Timeouts {
   private static int multiplier = 1;

   public static int getChunkSize() {
      return multiplier * 3000;
   }
}
