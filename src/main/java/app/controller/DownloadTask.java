/*
 * Runnable that requests the download path with the book id and user id and ignores the reply. It
 * counts itself in Tracer while it runs.
 */
package app.controller;

import app.ui2.Screen;

/**
 * Background book download task.
 */
final class DownloadTask implements Runnable {
  private Haptics client;
  private final int bookId;

  DownloadTask(Haptics client, int bookId) {
    this.client = client;
    this.bookId = bookId;
  }

  public final void run() {
    Tracer.enter();
    Haptics.fetchUrl(new StringBuffer(String.valueOf(Screen.baseUrl)).append(Haptics.getDownloadPath(client)).append("?").append("&id=").append(bookId).append("&u=").append(Haptics.getCurrentUser()).toString());
    Tracer.leave();
  }
}
