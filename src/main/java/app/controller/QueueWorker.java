/*
 * Drains TaskQueue by repeatedly taking the front book and filling in its metadata according to
 * format, then handing it to LibraryManager with mode 1. FB2 books go through Fb2Parser; EPUB
 * books copy their OPF fields and optional cover; anything else is plain text sized in bytes. Any
 * exception sets mode 2, with the exception message as subtitle. The book is removed in finally
 * whether or not parsing worked, so a failing book is not retried.
 */
package app.controller;

import app.account.Account;
import app.account.BookRecord;
import app.reader3.InputSource;
import app.ui.Annotation;
import i18n.Strings;
import epub.opf.OpfBook;
import javax.microedition.lcdui.Image;
import parser.Fb2Parser;

/**
 * Worker that parses queued books and enriches metadata.
 */
final class QueueWorker implements Runnable {
  private TaskQueue owner;

  QueueWorker(TaskQueue owner) {
    this.owner = owner;
  }

  public final void run() {
    Tracer.enter();
    // The loop ends when the queue is empty; clearRunning then lets the next enqueue start a fresh
    // worker.
    BookRecord book = TaskQueue.peekTask(owner);
    while (book != null) {
      try {
        book.setDisplayName(Strings.get("parsing"));
        // Mode 0 marks the book as being parsed until it is set to 1 or 2.
        book.setMode(0);
        if (book.isFb2()) {
          Fb2Parser parser = new Fb2Parser();
          parser.parseBook(book);
          book.setMode(1);
          TaskQueue.getLibrary(owner).addBook(book);
        } else if (book.isEpub()) {
          OpfBook opfBook = new OpfBook(book.sourcePath);
          book.size = opfBook.archiveSize;
          book.textStart = 0L;
          book.textEnd = opfBook.totalChapterSize;
          book.title = opfBook.title;
          Account author = new Account();
          author.setFirstName(opfBook.author);
          book.addAuthor(author);
          book.getAnnotations().annotation = opfBook.description;
          book.language = opfBook.language;
          book.setEncoding(opfBook.encoding);
          if (opfBook.coverItem != null) {
            // Reads the cover as raw bytes and decodes them as an image, which goes through
            // LibraryManager.prepareImage before being stored.
            InputSource isCover = InputSource.open(opfBook.coverItem.fullPath, "iso");
            byte[] b = new byte[isCover.length];
            isCover.read(b, 0, isCover.length);
            isCover.close();
            Image image = Image.createImage(b, 0, isCover.length);
            image = LibraryManager.prepareImage(image);
            book.setCover(new Annotation(image));
          }
          book.setMode(1);
          TaskQueue.getLibrary(owner).addBook(book);
        } else {
          // A missing or empty encoding falls back to the profile's default encoding.
          if (book.getEncoding() == null || "".equals(book.getEncoding())) {
            book.setEncoding(AppContext.instance.getProfile().encoding);
          }
          InputSource isPlainText = InputSource.open(book.sourcePath, "iso");
          book.size = isPlainText.length;
          isPlainText.close();
          book.textStart = 0L;
          // textEnd is set to the byte size, which TextSearcher uses as the scan limit for plain
          // text.
          book.textEnd = book.size;
          book.setMode(1);
          TaskQueue.getLibrary(owner).addBook(book);
        }
      } catch (Exception e) {
        try {
          book.setMode(2);
          book.setSubtitle(e.getMessage());
        } catch (Exception ex) {
        }
      } finally {
        TaskQueue.getQueue(owner).removeElement(book);
        book = TaskQueue.peekTask(owner);
      }
    }

    TaskQueue.clearRunning(owner);
    Tracer.leave();
  }
}
