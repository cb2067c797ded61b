/*
 * Supplies later pages of a folder's books: loadPage(n) requests page n+1 for the folder's row
 * from Haptics, following the page 0 already loaded by ShowFolderAction.
 */
package a.b.d.actions;

import app.controller.Haptics;
import app.ui.Folder;
import java.util.Vector;

final class FolderPageSource implements CommentSource {

	private Folder folder;
	
	FolderPageSource(final Folder folder) {
		this.folder = folder;
	}

	public final Vector loadPage(final int page) {
		final Vector results = Haptics.instance.getAuthorBooks(folder.row, page+1);
		return results;
	}
	
}
