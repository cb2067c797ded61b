/*
 * One catalogue request as the canvas's loading task: Haptics.fetchText hands it to
 * GameCanvasView.runWithLoading, which runs it on a thread of its own. Any failure gives null, the
 * reply of a failed request, so the canvas never hands back an earlier task's result.
 */
package app.controller;

import app.ui.list.ValueSource;

final class FetchTask implements ValueSource {
	private final String url;

	FetchTask(String url) {
		this.url = url;
	}

	public Object getValue() {
		try {
			return Haptics.fetchNow(url);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
