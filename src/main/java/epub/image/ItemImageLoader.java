package epub.image;

import epub.opf.ManifestItem;
import epub.opf.OpfBook;
import app.reader3.InputSource;
import ui.widget.ImageElement;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Loads archive image from virtual file system.
 */
public final class ItemImageLoader extends ImageLoader{

	private OpfBook book;
	
	public ItemImageLoader(OpfBook book) {
		this.book = book;
	}
	
	public final Image loadImage(ImageElement ie) {
		
		Vector manifest = book.getManifest();			
		String fullPath = "";
		// manifest hrefs are relative to the OPF, a chapter's src often to its own folder
		String src = ie.altText;
		while (src.startsWith("../")) src = src.substring(3);
		for(int i=0; i<manifest.size(); i++){
			ManifestItem mi = (ManifestItem)manifest.elementAt(i);
			if(mi.href.indexOf(src) != -1){
				fullPath = mi.fullPath;
				break;
			}			
		}		
	
		Image image = null;
		
		if (!"".equals(fullPath)) {
			InputSource is = InputSource.open(fullPath,"iso");
			byte[] data = new byte[is.length];
			is.read(data, 0, is.length);
			is.close();
			image = Image.createImage(data, 0, data.length);
			image = fitImage(image, ie);
		}

		return image;
	}

}
