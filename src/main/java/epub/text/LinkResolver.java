package epub.text;

import app.reader2.Timeouts;
import epub.opf.ManifestItem;
import epub.opf.OpfBook;
import app.ui2.CommonUtils;
import app.html.parser.Tokenizer;

import java.util.Vector;

/**
 * Resolves anchor link and returns its internal HTML document.
 */
public final class LinkResolver extends CachingResolver{

	// Epub book for resolving link targets.
	private OpfBook book;		
	private Tokenizer reader;
	
	
	public LinkResolver(OpfBook book) {
		this.book = book;
	}
	
	public final String resolve(final String link) {
		
		String content = cacheGet(link);
		if(content != null) {
			return content;
		}	
		
		String[] tetx = CommonUtils.splitString(link, "#");			
		
		if(tetx.length < 2){
			return "";
		}
		
		String file = tetx[0];
		String idRef = tetx[1];
		
		String filePath = null;
		Vector manifest = book.getManifest();
		for(int i=0; i<manifest.size(); i++){
			ManifestItem mi = (ManifestItem)manifest.elementAt(i);
			if(mi.fullPath.indexOf(file) != -1){
				filePath = mi.fullPath;
			}
		}
		
		if(filePath == null) {
			return "";
		}
		
		String body = readBody(filePath);		
		
		if(body == null) {
			body = readBody(idRef);
		}		
		
		cachePut(link, body);		
		
		return body;
	}
	
	// Token types: 1 = start tag, 2 = end of input, 4 = end tag.
	private String readBody(String fullPath){
		
		reader = new Tokenizer(fullPath, book.encoding);
		
		// Any value other than end of input starts the loop.
		int tt = 0;		
		while(tt != 2){			
			tt = reader.nextToken();
			if(tt == 1 && "body".equals(reader.readTag().name())){				
				break;				
			}			
		}
		
		int collectionSize = Timeouts.getTimeout();		
		char[] cbuf = new char[collectionSize];		
		reader.setCollectBuffer(cbuf);
		
		while(tt != 2)
        {	        	
            tt = reader.nextToken();
            
            if(tt == 4 && "body".equals(reader.readTag().name())){
            	reader.stopCollecting();
            	
            	reader = null;
            	return new String(cbuf);  		
                
            }               
        }     
    	
	    reader.stopCollecting();       
	    
	    reader = null;
	    return new String(cbuf);
	}
	
		
}
