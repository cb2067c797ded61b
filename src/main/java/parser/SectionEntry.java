/*
 * Holds a section title and a Vector of items, set only through the two-argument constructor; the
 * empty constructor leaves both null.
 */
package parser;

import java.util.Vector;

public final class SectionEntry {
    private String title;
    private Vector items;

    public SectionEntry() {
    }

    public final String getTitle() {
        return this.title;
    }

    public final Vector getItems() {
        return this.items;
    }

    public SectionEntry(final String title, final Vector items) {
        this.title = title;
        this.items = items;
    }
}
