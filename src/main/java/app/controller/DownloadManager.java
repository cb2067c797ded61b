/*
 * Downloads queued books one at a time on a background thread and hands each finished file to
 * TaskQueue. enqueue appends to the shared pendingDownloads vector and starts a DownloadWorker
 * when running is false. The worker reads the head with nextPending, calls processDownload,
 * removes the head and repeats, then calls clearRunning once the vector is empty. A book stays in
 * the vector while it downloads, and its mode, subtitle and position change as it progresses.
 */
package app.controller;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;

import app.reader3.ZipDirectory;
import app.ui.FileEntry;
import app.account.BookRecord;
import app.ui2.CommonUtils;
import i18n.Strings;

public final class DownloadManager {
	public static DownloadManager instance = new DownloadManager();
	private Vector pendingDownloads = new Vector();
	private boolean running = false;

	private DownloadManager() {
	}
	
	/**
	 *  Стартует поток-обработчик, который скачивает книги и помещает в очередь на обработку.
	 */
	private synchronized void startWorker(){		
		// The flag is set before the thread starts, so an enqueue arriving meanwhile does not
		// start a second worker.
		running = true;
		DownloadWorker worker = new DownloadWorker(this);
		new Thread(worker).start();
	}

	/**
	 *  Скачивает файл по книге, сохраняя его в папке закачек. Меняет статус книги на время закачки.
	 * @param record
	 * @return
	 */
	private static String downloadFile(final BookRecord record) {
		String storeLocation = AppContext.instance.getProfile().downloadFolder;
		HttpConnection httpConnection = null;
		InputStream inputStream = null;
		FileConnection destinationFile = null;
		OutputStream outputStream = null;
		try {
			httpConnection = CommonUtils.openFollowingRedirects(record.url);
			// Only a 200 reply carries the book; any other is an error, not a file to save.
			if (httpConnection.getResponseCode() != HttpConnection.HTTP_OK) {
				throw new IOException(new StringBuffer("HTTP response code: ").append(httpConnection.getResponseCode()).toString());
			}
			// The URL after redirects is used, so the stored file name comes from where the
			// content actually lives.
			String finalLocation = httpConnection.getURL();
			
			String contentType = httpConnection.getHeaderField("Content-Type");
			if (contentType.indexOf("text/html") != -1){
				String charset = CommonUtils.detectCharset(contentType);
				record.setEncoding(charset);
			}

			// An unknown length is reported as -1, so the size recorded on the book becomes the
			// divisor for progress instead.
			int expectedFileSize = (int) httpConnection.getLength();
			if (expectedFileSize <= 0){
				expectedFileSize = (int) record.size;
			}
			
			String fileName = CommonUtils.getFileName(finalLocation);
			if (!isPlainFileName(fileName)) {
				throw new IOException("Invalid file name: " + fileName);
			}
			byte[] buffer = new byte[3072];
			destinationFile = (FileConnection) Connector.open(storeLocation + fileName, Connector.READ_WRITE);
			// An existing file of the same name is deleted and recreated, so the download always
			// starts from an empty file.
			if (!destinationFile.exists()) {
				destinationFile.create();
			} else {
				destinationFile.delete();
				destinationFile.create();				
			}
			outputStream = destinationFile.openOutputStream();
			inputStream = httpConnection.openInputStream();

			int s = 0;
			int total = 0;
			// read returns -1 only at end of stream; a zero-length read writes nothing and the
			// loop reads again.
			while (s != -1){
				s = inputStream.read(buffer);
				if (s > 0){
					outputStream.write(buffer, 0, s);
					total += s;
					// Progress is a whole percentage: after 6144 of 12288 bytes, 6144 * 100 /
					// 12288 gives 50.
					int compPos = total * 100 / expectedFileSize;
					record.setPosition(compPos);
					outputStream.flush();
				}
			}

			return storeLocation + fileName;
		} catch (Exception httpex) {
			// 2 - error state
			record.setMode(2);
			record.setSubtitle(httpex.getMessage());
			// The partial file is deleted so that no truncated book stays in the download folder.
			// Returning null tells the caller the download failed.
			if (destinationFile != null && destinationFile.exists()){
				try {
					destinationFile.delete();
				} catch (IOException ex) {
				}
			}
			return null;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (httpConnection != null) {
					httpConnection.close();
				}
				if (outputStream != null){
					outputStream.close();
				}
			} catch (IOException ex1) {
			}
		}
	}
	
	private static boolean isPlainFileName(String name) {
		// Rejects names that could leave the download folder: the bare dot names, separators, and
		// a percent-encoded slash, backslash or dot. Matching on the lowercased name catches "%2F"
		// as well as "%2f".
		if (name == null || name.length() == 0 || name.equals(".") || name.equals("..")) {
			return false;
		}
		String lower = name.toLowerCase();
		return lower.indexOf('/') == -1 && lower.indexOf('\\') == -1
				&& lower.indexOf("%2f") == -1 && lower.indexOf("%5c") == -1
				&& lower.indexOf("%2e") == -1;
	}

	/**
	 * Добавляет книгу в очередь на закачку.
	 * @param record
	 */
	public synchronized void enqueue(BookRecord record){
		pendingDownloads.addElement(record);
		if (!running){
			startWorker();
		}
	}
	
	static BookRecord nextPending(DownloadManager manager) {
		if (manager.pendingDownloads != null && manager.pendingDownloads.size() > 0){
			// Returns the head without removing it; the worker removes it only after processing
			// finishes, so the book stays listed as pending meanwhile.
			return (BookRecord) manager.pendingDownloads.elementAt(0);
		}
		return null;
	}

	static Vector getPendingDownloads(DownloadManager manager) {
		return manager.pendingDownloads;
	}

	/**
	 *  Скачивает файл из сети, обрабатывает zip-формат (если есть), помечает книгу как закачанную и
	 * добавляет книгу в общую очередь на обработку.
	 * @param manager
	 * @param nextBook
	 */
	static void processDownload(DownloadManager manager, BookRecord nextBook) {
		nextBook.setDisplayName(Strings.get("downloading"));
		String localFile = downloadFile(nextBook);
		// A failed download has its mode 2 and message set already.
		if (localFile == null) {
			return;
		}
		FileEntry entry = new FileEntry();
		entry.key = localFile;
		entry.path = CommonUtils.getFileName(localFile);
			
		nextBook.setMode(0);
		if (entry.isZip()){
			String[] entries = ZipDirectory.listEntries(localFile);
			if (entries.length == 1){
				nextBook.sourcePath = "zipfile:" + localFile + "," + entries[0];
			} else {
				// archives with several entries are not handled
				entries.getClass();
			}
		} else {
			nextBook.sourcePath = localFile;
		}
		TaskQueue.instance.enqueue(nextBook);
	}

	static void clearRunning(DownloadManager manager) {
		// a book enqueued while the worker was finishing found running still set: start it a worker
		synchronized (manager) {
			manager.running = false;
			if (manager.pendingDownloads.size() > 0)
				manager.startWorker();
		}
	}
}
