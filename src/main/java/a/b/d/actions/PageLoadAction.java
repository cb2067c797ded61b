/*
 * Reads a hex colour typed into a text input and applies it to the view host. It notifies the
 * optional listener, then replaces the current chapter with a colour menu rebuilt around the new
 * value.
 */
package a.b.d.actions;

import app.ui.list.Callback;
import app.ui.list.TextInputScreen;
import app.game.view.BookScreen;

final class PageLoadAction implements Callback
{

    private ViewHost host;

    private TextInputScreen input;

    private Callback onSelected;

    private BookScreen screen;

    private Callback onBack;


    PageLoadAction( ViewHost host , TextInputScreen input , Callback onSelected , BookScreen screen ,
            Callback onBack )
    {
        this.host = host;
        this.input = input;
        this.onSelected = onSelected;
        this.screen = screen;
        this.onBack = onBack;
    }


    public final void run()
    {
        // Parsed in base 16: "ff0000" gives 16711680. Text that is not hex throws
        // NumberFormatException before anything changes.
        int color = Integer.parseInt( input.getInputText() , 16 );
        host.setSelectedColor( color );
        if ( onSelected != null )
        {
            onSelected.run();
        }
        // The chapter is replaced even when onSelected is null.
        screen.replaceChapter( host.buildColorMenu( onSelected , onBack , screen , color ) );
    }

}
