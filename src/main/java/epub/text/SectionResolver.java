/*
 * Returns the text of the section whose id matches a note link, searched only inside a body whose
 * name starts with "note". The tokenizer and the inNoteSection flag persist between calls, so each
 * lookup continues from where the last one stopped. When readSection reaches the end of that body,
 * it closes the reader and clears the flag. resolve then seeks again from a fresh reader, which
 * finds sections that lie before the old position.
 */
package epub.text;

import app.reader2.Timeouts;
import app.ui2.CommonUtils;
import app.html.parser.Tokenizer;

/**
 * Resolves a note link to the text of its section in the notes body.
 */
public final class SectionResolver extends CachingResolver{

	private String path;	
	private Tokenizer reader;	
	private boolean inNoteSection = false;
	
	public SectionResolver(String path) {
		this.path = path;
	}
	
	public final String resolve(final String link) {
		
		// Every '#' is removed, so "#n12" becomes the key "n12".
		String id = CommonUtils.replaceAll(link, "#", "");
		
		String content = cacheGet(id);
		if(content != null) {
			return content;
		}		
		
		seekNoteSection();
		String section = readSection(id);
		
		if(section == null){
			seekNoteSection();
			section = readSection(id);
		}
		
		// cachePut ignores null, so a missing section is searched for again on each call.
		cachePut(id, section);
		
		return section;
	}
	
	private String readSection(String id){
		
		// Any value other than end of input starts the loop.
		int tt = 0;
		
		while(tt != Tokenizer.END){
			tt = reader.nextToken();
			
			// Ends the search at the first closing body tag, which starts the next lookup from the
			// top.
			if(tt == Tokenizer.END_TAG && "body".equals(reader.readTag().getName())){				
				inNoteSection = false;
				reader.closeInput();
				reader = null;
				return null;			
			}
			
			if(tt == Tokenizer.START && "section".equals(reader.readTag().getName())){
				
				// Sections without an id are passed over without collecting.
				if(reader.readTag().getAttribute("id") != null){
					if(id.equals(reader.readTag().getAttribute("id"))){
						
						int collectionSize = Timeouts.getChunkSize();		
						char[] cbuf = new char[collectionSize];								
						reader.setCollectBuffer(cbuf);				
				        
						while(tt != Tokenizer.END)
				        {	        	
				            tt = reader.nextToken();
				            
				            // Collection stops at the first closing section tag, so a nested
				            // section cuts the text short.
				            if(tt == Tokenizer.END_TAG && "section".equals(reader.readTag().getName())){				            	
				            	int readSize = reader.stopCollecting();  
				            	
				            	String text = new String(cbuf, 0, readSize);
				            	
				            	
								// The collected text includes the start of the closing tag, which
								// is cut off at its last '<'.
								if(text.endsWith("</section")){
									text = text.substring(0, text.lastIndexOf('<'));
								}
				            	return text;
				                
				            }               
				        }
						
					}
				}				
			}			
		}	
		
		inNoteSection = false;
		reader.closeInput();
    	reader = null;
    	return null;
	}
	
	/**
	 * Does nothing while the reader is still inside a note body; otherwise it reads forward to the
	 * next body whose name attribute starts with "note".
	 */
	private void seekNoteSection(){
		
		if(inNoteSection) {
			return;
		}
		
		if(reader == null){
			reader = new Tokenizer(path);
		}
		
		// Any value other than end of input starts the loop.
		int tt = 0;		
		while(tt != Tokenizer.END){			
			tt = reader.nextToken();			
			
			if(tt == Tokenizer.START && "body".equals(reader.readTag().getName())){				
				
				if(reader.readTag().hasAttributes()){
					
					if(reader.readTag().getAttribute("name") != null){
						if(reader.readTag().getAttribute("name").startsWith("note")){
							inNoteSection = true;
							return;
						}						
					}			
				}				
			}			
		}						
	}		
}
