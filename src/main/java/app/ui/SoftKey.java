/*
 * Draws one soft key flush with the bottom of an area of the given width and height, from a body
 * image, a cap image and the icon given to setIcon, on the left when side is 1 and on the right
 * otherwise. setIcon must receive a non-null image before draw, which reads its size.
 */
package app.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import app.ui2.UiImages;
import app.ui.list.Callback;
import app.game.view.GameCanvasView;

public final class SoftKey {
	
	public boolean highlighted;
	private Font font;
	public Callback listener;
	// 1 draws the key on the left, anything else on the right
	public int side;
	private Image icon;
	
	public final void setIcon(Image icon) {
		this.icon = icon;
	}
	
    public final void draw(GameCanvasView g, int width, int height) {
    	Image body = UiImages.getImageWithWidth("soft_key_body",
    			SOFT_KEY_PADDING);
        g.setColor(12303291);
        g.setFont(font);
        if (highlighted) {
        	g.setColor(SHADOW_COLOR);
        }
    	if (side == 1) {
    		// MIDP Graphics treats anchor 0 as TOP|LEFT, so a y of height minus the body height
    		// puts the body's bottom edge on the area's bottom edge.
    		g.getGraphics().drawImage(body,
    			0,
    			height - body.getHeight(),
    			0);
    		g.getGraphics().drawImage(UiImages.getImage("left_key_cap"),
    			SOFT_KEY_PADDING, height - body.getHeight(),
    			0);
            // Centres the icon vertically on the body: with height 320, body 30 and icon 20, y =
            // 320 - 20 - (30 - 20) / 2 = 295, five pixels below the body top at 290.
            g.getGraphics().drawRegion(icon, 0, 0, icon.getWidth(), icon.getHeight(),
                    g.getOrientation(), SOFT_KEY_TEXT_PADDING,
                    height - icon.getHeight() - (body.getHeight() - icon.getHeight()) / 2,
                    0);
    	} else {
    		Image cap = UiImages.getImage("right_key_cap");
    		
    		g.getGraphics().drawImage(cap,
    				width - SOFT_KEY_PADDING - cap.getWidth(), 
    				height - body.getHeight(),
    				0);
    		g.getGraphics().drawImage(body, width - SOFT_KEY_PADDING,
    			height - body.getHeight(),
    			0);
            g.getGraphics().drawRegion(icon, 0, 0, icon.getWidth(), icon.getHeight(),
                    g.getOrientation(), width - SOFT_KEY_PADDING,
                    height - icon.getHeight() - (body.getHeight() - icon.getHeight()) / 2,
                    0);
    	}
    }
    
    private static final int SOFT_KEY_PADDING = 25;
    private static final int SOFT_KEY_TEXT_PADDING = 5;
    private static final int SHADOW_COLOR = 0xffffff;
    
    public SoftKey() {
        this.font = Font.getDefaultFont();
        this.highlighted = false;
        this.side = 1;
    }

}
