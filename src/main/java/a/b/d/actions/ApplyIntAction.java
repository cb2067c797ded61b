package a.b.d.actions;

import app.ui.list.Callback;

final class ApplyIntAction implements Callback
{

    private ViewHost host;

    private int value;

    private Callback back;

    private Callback after;


    ApplyIntAction( ViewHost valueHost , int newValue , Callback goback , Callback reload )
    {
        this.host = valueHost;
        this.value = newValue;
        back = goback;
        after = reload;
    }


    public final void run()
    {
        host.setSelectedColor( value );
        if ( back != null )
        {
            back.run();
            after.run();
        }
    }

}
