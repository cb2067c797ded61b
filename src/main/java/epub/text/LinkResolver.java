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
		
		String[] parts = CommonUtils.splitString(link, "#");			
		
		if(parts.length < 2){
			return "";
		}
		
		String file = parts[0];
		String idRef = parts[1];
		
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
		
		String body = readBody(filePath, idRef);		
		
		if(body == null) {
			body = readBody(filePath, null);
		}		
		
		cachePut(link, body);		
		
		return body;
	}
	
	// The content of the element with id idRef (of the body when idRef is null, or from a
	// self-closing element to the end of the body), up to Timeouts.getChunkSize() chars; null when
	// there is no such element.
	private String readBody(String fullPath, String idRef){
		
		reader = new Tokenizer(fullPath, book.encoding);
		
		// Any value other than end of input starts the loop.
		int tt = 0;		
		String endTag = "body";
		while(tt != Tokenizer.END){			
			tt = reader.nextToken();
			if(tt == Tokenizer.START && (idRef == null ? "body".equals(reader.readTag().getName()) : idRef.equals(reader.readTag().getAttribute("id")))){
				endTag = reader.readTag().open ? reader.readTag().getName() : "body";
				break;				
			}			
		}
		if(tt == Tokenizer.END){
			reader.closeInput();
			reader = null;
			return null;
		}
		
		int collectionSize = Timeouts.getChunkSize();		
		char[] cbuf = new char[collectionSize];		
		reader.setCollectBuffer(cbuf);
		
		while(tt != Tokenizer.END)
        {	        	
            tt = reader.nextToken();
            
            if(tt == Tokenizer.END_TAG && endTag.equals(reader.readTag().getName())){
            	break;
            }               
        }     
    	
	    int readSize = reader.stopCollecting();       
	    reader.closeInput();
	    reader = null;
	    String text = new String(cbuf, 0, readSize > 0 ? readSize : 0);
	    return text.endsWith("</" + endTag) ? text.substring(0, text.lastIndexOf('<')) : text;
	}
	
		
}
