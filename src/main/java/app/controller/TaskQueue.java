/*
 * Holds BookRecords with the newest at index 0 and starts a QueueWorker thread when none is
 * running. The worker reads the queue through the static accessors and clears running once the
 * queue is empty, so the next enqueue starts a new worker.
 */
package app.controller;

import app.account.BookRecord;
import java.util.Vector;

/**
 * Queue of books waiting to be parsed by a background worker; the newest
 * book is taken first.
 */
public final class TaskQueue {
  private boolean running;
  private Vector queue;
  private LibraryManager library;

  private TaskQueue() {
    queue = new Vector();
    running = false;
    library = LibraryManager.instance;
  }

  private synchronized void startWorker() {
    running = true;
    QueueWorker worker = new QueueWorker(this);
    new Thread(worker).start();
  }

  /**
   * Adds one book task to front of processing queue.
   */
  public final synchronized void enqueue(BookRecord book) {
    // Inserting at index 0 makes peekTask hand out the most recently added book first.
    queue.insertElementAt(book, 0);
    if (!running)
      startWorker();
  }

  /**
   * Drops the books still waiting and returns once the worker has finished the book it parses.
   */
  public final synchronized void stop() {
    queue.removeAllElements();
    while (running) {
      try {
        wait();
      } catch (InterruptedException e) {
      }
    }
  }

  static BookRecord peekTask(TaskQueue self) {
    if (self.queue == null || self.queue.size() <= 0) {
      return null;
    }
    return (BookRecord) self.queue.elementAt(0);
  }

  static Vector getQueue(TaskQueue self) {
    return self.queue;
  }

  static LibraryManager getLibrary(TaskQueue self) {
    return self.library;
  }

  static void clearRunning(TaskQueue self) {
    // a book enqueued while the worker was finishing found running still set: start it a worker
    synchronized (self) {
      self.running = false;
      if (!self.queue.isEmpty())
        self.startWorker();
      self.notifyAll();
    }
  }

  public static TaskQueue instance = new TaskQueue();
}
