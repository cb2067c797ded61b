/*
 * Unchecked exception whose getMessage returns the constructor's message.
 */
package epub.opf;

public final class OpfException extends RuntimeException{

	private String message;	
	public final String getMessage() {
		return this.message;
	}
	
	public OpfException(String message) {
		this.message = message;		
	}	
}
