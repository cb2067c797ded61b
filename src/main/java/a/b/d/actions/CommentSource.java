/*
 * Declares a source that returns one page of comments as a Vector for a given page number.
 */
package a.b.d.actions;

import java.util.Vector;

public interface CommentSource
{
    Vector loadPage(int page);
}
