/*
 * Static counter raised when a background task starts and lowered when it finishes; the two calls
 * must come in pairs.
 */
package app.controller;

/**
 * Counter of running background tasks.
 */
public final class Tracer {
  private static int depth = 0;

  /**
   * Marks one task as started.
   */
  public static void enter() {
    depth++;
  }

  /**
   * Marks one task as finished.
   */
  public static void leave() {
    depth--;
  }
}
