/*
 * Applies a fixed colour value to the view host when its menu entry runs, then notifies the
 * listener and goes back.
 */
package a.b.d.actions;

import app.ui.list.Callback;

final class ApplyIntAction implements Callback
{

    private ViewHost host;

    private int color;

    private Callback onSelected;

    private Callback onBack;


    ApplyIntAction( ViewHost host , int color , Callback onSelected , Callback onBack )
    {
        this.host = host;
        this.color = color;
        this.onSelected = onSelected;
        this.onBack = onBack;
    }


    public final void run()
    {
        host.setSelectedColor( color );
        // onBack runs only when onSelected is non-null, and always after it.
        if ( onSelected != null )
        {
            onSelected.run();
            onBack.run();
        }
    }

}
