package app.reader2;

public final class ChunkSize {
   private static int multiplier = 1;

   public static int get() {
      return multiplier * 3000;
   }
}
