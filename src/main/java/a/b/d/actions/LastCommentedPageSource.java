/*
 * Pages through the latest books: loadPage(n) requests page n+1 from Haptics, after page 0 loaded
 * by ShowLastCommentedAction.
 */
package a.b.d.actions;

import app.controller.Haptics;
import java.util.Vector;

final class LastCommentedPageSource implements CommentSource {
	
	LastCommentedPageSource() {
	}

	public final Vector loadPage(final int page) {
		final Vector results = Haptics.instance.getLatestBooks(page+1);
		return results;
	}
	
}
