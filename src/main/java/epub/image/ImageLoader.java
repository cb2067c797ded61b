/*
 * Loads images for image elements on a background thread and scales each result to fit its
 * element. enqueue inserts at index 0 while the worker pops from the top, so images load oldest
 * first. The loading flag, set in the synchronized startWorker, keeps at most one worker thread
 * running. cancelAll empties the queue and clears enabled, and while enabled is false startWorker
 * starts no thread.
 */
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
	
	/**
	 * Caps the longer side at nine tenths of the smaller of the element's width and gap, and keeps
	 * the aspect ratio. For a 400x300 image with width 200, the cap is 180, and 180*300/400 gives
	 * 180x135. A square image becomes cap by cap. When the profile cannot be read, fast scaling is
	 * used.
	 */
	public static Image fitImage(Image image, ImageElement ie){
		
		int maxSide = (ie.width < ie.gap) ? ie.width : ie.gap;
		if (maxSide <= 0) {
			// the loader may run before the view has set the bounds: the canvas bounds it then
			maxSide = Math.min(Foliant.mainCanvas.getWidth(), Foliant.mainCanvas.getHeight());
		}
		
		maxSide = maxSide - (maxSide / 10);
		
		int w = image.getWidth();
		int h = image.getHeight();
		int longSide = (w > h) ? w : h;
		
		if(longSide > maxSide){
			int scale = (w < h) ? w : h;
			scale = maxSide*scale/longSide;
			
			int scaledWidth = scale;
			int scaledHeight = scale;
			
			if(w > h) {
				scaledWidth = maxSide;
			}
			
			if(w < h) {
				scaledHeight = maxSide;
			}			
			
			int scalingQuality = 0;
			try{
				scalingQuality = AppContext.instance.getProfile().imageScaling;
			}catch(Exception e){
				
			}
			
			// 1 selects smooth scaling.
			if(scalingQuality == 1){				
				image = CommonUtils.scaleSmooth(image, scaledWidth, scaledHeight);
			}else{
				image = CommonUtils.scaleFast(image, scaledWidth, scaledHeight);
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
