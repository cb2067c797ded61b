/*
 * Global static state: a server base URL, two counters and the canvas's size, whose larger side
 * sets Dialog's button size.
 */
package app.ui2;

public final class Screen
{	
	public static String baseUrl = "http://" + "host.example" + ":" + "8888" + "/fs/";
	
	public static int requestCount = 0;
	public static int errorCount = 0;

	/** The canvas's size, as GameCanvasView last saw it. */
	public static int width = 0;
	public static int height = 0;

}
