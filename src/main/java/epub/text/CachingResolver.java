package epub.text;

import java.util.Hashtable;

/**
 * Base class for resolvers that cache resolved content.
 */
public abstract class CachingResolver {

	// By an identifier.
	private Hashtable cache = new Hashtable(); 
	
	protected final void cachePut(String id, String content) {
		if(id != null && content != null){
			cache.put(id, content);
		}	
	}
	
	protected final String cacheGet(String id) {
		return (String)cache.get(id);
	}
	
}
