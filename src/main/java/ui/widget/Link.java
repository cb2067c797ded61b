/*
 * Holds a link url; any non-null Link marks its item as a link.
 */
package ui.widget;

public final class Link {
	public String url;

	public Link() {
	}
}
