package app.reader2;

public final class Timeouts {
   private static int multiplier = 1;

   public static int getTimeout() {
      return multiplier * 3000;
   }
}
