package a.b.d.actions;

import java.util.Vector;

public interface CommentSource
{
    Vector loadComments(int id);
}
