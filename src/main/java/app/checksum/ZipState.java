/*
 * Holds the input and output buffers, positions, running totals and message used by an inflate
 * engine; init must run first, or inflate returns -2.
 */
package app.checksum;

public final class ZipState {
	public  byte[] nextIn;

	public  int nextInIndex;

	public  int availIn;

	public  long totalIn;

	public  byte[] nextOut;

	public  int nextOutIndex;

	public  int availOut;

	public  long totalOut;

	public  String msg;

	InflateEngine istate;

	public final int init() {
		return init(15);
	}

	public final int init(int windowBits) {
		istate = new InflateEngine();
		return istate.open(this, windowBits);
	}

	public final int inflate() {
		if (istate == null)
			return -2;
		return InflateEngine.inflate(this, 0);
	}

}
