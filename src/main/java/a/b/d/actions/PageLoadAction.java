package a.b.d.actions;

import app.ui.list.Callback;
import app.ui.list.TextInputScreen;
import app.game.view.BookScreen;

final class PageLoadAction implements Callback
{

    private ViewHost host;

    private TextInputScreen input;

    private Callback back;

    private BookScreen screen;

    private Callback after;


    PageLoadAction( ViewHost valueHost , TextInputScreen pageInput , Callback goback , BookScreen s ,
            Callback reload )
    {
        this.host = valueHost;
        this.input = pageInput;
        this.back = goback;
        this.screen = s;
        this.after = reload;
    }


    public final void run()
    {
        int page = Integer.parseInt( input.getInputText() , 16 );
        host.setSelectedColor( page );
        if ( back != null )
        {
            back.run();
        }
        screen.replaceChapter( host.buildColorMenu( back , after , screen , page ) );
    }

}
