package epub.image;

import app.controller.AppContext;
import ui.widget.ImageElement;
import app.ui2.CommonUtils;

import java.util.Stack;

import unnamed.Foliant;

import javax.microedition.lcdui.Image;

/**
 * Base class for image loaders.
 */
public abstract class ImageLoader{

	protected boolean loading;
	protected boolean enabled = true;
	protected Stack pending = new Stack();
	
	protected abstract Image loadImage(ImageElement ie);
	
	public static Image fitImage(Image image, ImageElement ie){
		
		int cw = (ie.width < ie.gap) ? ie.width : ie.gap;
		if (cw <= 0) {
			// the loader may run before the view has set the bounds: the canvas bounds it then
			cw = Math.min(Foliant.mainCanvas.getWidth(), Foliant.mainCanvas.getHeight());
		}
		
		cw = cw - (cw / 10);
		
		int w = image.getWidth();
		int h = image.getHeight();
		int ms = (w > h) ? w : h;
		
		if(ms > cw){
			int scale = (w < h) ? w : h;
			scale = cw*scale/ms;
			
			int sw = scale;
			int sh = scale;
			
			if(w > h) {
				sw = cw;
			}
			
			if(w < h) {
				sh = cw;
			}			
			
			int scalingQuality = 0;
			try{
				scalingQuality = AppContext.instance.getProfile().imageScaling;
			}catch(Exception e){
				
			}
			
			// 1 selects smooth scaling.
			if(scalingQuality == 1){				
				image = CommonUtils.scaleSmooth(image, sw, sh);
			}else{
				image = CommonUtils.scaleFast(image, sw, sh);
			}			
		}		
		return image;
	}
	
	public final void enqueue(ImageElement ie){		
		pending.insertElementAt(ie, 0);
		startWorker();		
	}
	
	synchronized void startWorker(){
		if(loading) {
			return;
		}
		if(!enabled) {
			return;
		}
		loading = true;
		
		Thread t = new ImageLoaderThread(this);
		t.start();		
	}
	
	public final void cancelAll(){
		// Remove all enqueued images.
		pending.removeAllElements();
		// Stop all working threads.
		enabled = false;
	}
	
	
}
