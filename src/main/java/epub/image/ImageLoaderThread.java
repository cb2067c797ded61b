package epub.image;

import app.controller.AppContext;
import app.controller.Tracer;
import ui.widget.ImageElement;

import javax.microedition.lcdui.Image;

/**
 * Removes image elements from the stack and tries to load them.
 */
final class ImageLoaderThread extends Thread{

	private ImageLoader loader;
	
	ImageLoaderThread(ImageLoader loader){
		this.loader = loader;
	}

	// Element states: 2 = error, 3 = ready.
	public final void run(){
		
		Tracer.enter();
		
		while(!loader.pending.empty()){
			ImageElement ie = (ImageElement)loader.pending.pop();
			
			try{
			
				// If image loading is disabled in settings.
				if(AppContext.instance.getProfile().imageScaling == 2){
					ie.setState(ImageElement.STATE_ERROR);				
					continue;
				}			
			
				Image image = loader.loadImage(ie);			
				if(loader.enabled){
					if(image != null){
						ie.setImage(image);
						ie.setState(3);
					}else{
						ie.setState(ImageElement.STATE_ERROR);
					}
				}
			}catch(Exception e){
				try{
					ie.setState(ImageElement.STATE_ERROR);
				}catch(Exception e2){
				}
			}
			if(loader.enabled == false){
				break;
			}
		}
		
		Tracer.leave();
		
		loader.loading = false;
		// an image enqueued after the stack was found empty found loading still set
		if(!loader.pending.empty()){
			loader.startWorker();
		}
	}
	
}
