package a.b.d.actions;

import app.controller.Haptics;
import java.util.Vector;

/**
 * Page source for the most-read list: loadPage ignores its page argument and returns the same
 * getMostReadBooks result on every call.
 */
final class MostReadingPageSource implements CommentSource {
	
	MostReadingPageSource() {
	}

	public final Vector loadPage(final int page) {
		final Vector results = Haptics.instance.getMostReadBooks();
		return results;
	}
	
}
