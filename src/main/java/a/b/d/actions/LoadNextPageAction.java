/*
 * Loads the next page of an author search and grows the current results list. New results are
 * appended to the shared results vector, the pager list is extended through SearchScreenBuilder,
 * and the pager replaces the current chapter. An empty page removes the pager's last item instead.
 */
package a.b.d.actions;

import app.controller.Haptics;
import app.game.view.BookScreen;
import app.ui.list.Callback;
import app.ui.list.ItemList;
import java.util.Vector;

final class LoadNextPageAction implements Callback {

	private  SearchScreenBuilder controller;
	private final String query;
	private final int page;
	private final Vector results;
	private final BookScreen screen;
	private final ItemList pager;
	private final Callback callback;
	
	LoadNextPageAction(final SearchScreenBuilder controller,
			final String query, final int page,
			final Vector results, final BookScreen screen,
			final ItemList pager, final Callback callback) {
		this.controller = controller;
		this.query = query;
		this.page = page;
		this.results = results;
		this.screen = screen;
		this.pager = pager;
		this.callback = callback;
	}

	public final void run() {
		// The stored page is the last one loaded, so page+1 is requested. For example, with page 2
		// the request is for page 3, and that number is also handed on to appendAuthorResults.
		final Vector additionalResults = Haptics.instance.searchAuthors(query, page+1);
		
		if (additionalResults.size() > 0) {
			for (int i = 0; i < additionalResults.size(); i++) {
				// This changes the vector passed in by the caller, so any other holder of the same
				// vector sees the added results.
				results.addElement(additionalResults.elementAt(i));
			}
			
			SearchScreenBuilder.appendAuthorResults(
					controller, screen, results, pager, callback, query, page+1);
	
			screen.replaceChapter(pager);
		} else {			
			// When no further results come back, the chapter is not replaced. Only the last item
			// of the pager is removed.
			pager.removeItem(pager.getItemCount()-1);
		}
	}

}
