/*
 * Drains the DownloadManager queue on its own thread. If processing a book throws, the book gets
 * mode 2 and the message, and it is always removed afterwards so a failure never blocks later
 * books. Clearing running at the end lets the next enqueue start a new worker.
 */
package app.controller;

import app.account.BookRecord;

final class DownloadWorker implements Runnable{
	private DownloadManager manager;
	
	DownloadWorker(DownloadManager manager){
		this.manager = manager;
	}

	public void run() {
		BookRecord nextBook = DownloadManager.nextPending(manager);
		while (nextBook != null){
			try {
				DownloadManager.processDownload(manager, nextBook);
			} catch (Exception ex) {
				
				 try {					
					nextBook.setSubtitle(ex.getMessage());
					// 2 - error state
					nextBook.setMode(2);
				} catch (Exception ex2) {
				}
			} finally {
				// Downloaded or failed - remove from pending list for further operations. 				
				DownloadManager.getPendingDownloads(manager).removeElement(nextBook);
				nextBook = DownloadManager.nextPending(manager);
			}
		}
		
		DownloadManager.clearRunning(manager);
	}
	
}
