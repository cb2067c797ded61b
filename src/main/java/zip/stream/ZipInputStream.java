/*
 * Inflates caller-supplied bytes into caller buffers through a ZipState: setInput hands over
 * input, read fills a slice and returns the byte count, reset builds a fresh state, and end drops
 * it. With nowrap set, window bits are -15 instead of the default. Return code 1 marks the stream
 * finished; any other nonzero code becomes an IOException.
 */
package zip.stream;

import app.checksum.ZipState;

import java.io.IOException;

public final class ZipInputStream {
	private ZipState z;

	private boolean nowrap;

	private boolean finished;

	public ZipInputStream() throws IOException {
		this(false);
	}

	public ZipInputStream(boolean nowrap) throws IOException {
		initStream(nowrap);
	}

	/**
	 * Input is read from index 0, and len may be shorter than the array.
	 */
	public final synchronized void setInput(byte[] buf, int len) {
		if (buf == null)
			throw new NullPointerException();
		if (len < 0 || len > buf.length)
			throw new ArrayIndexOutOfBoundsException();
		z.nextIn = buf;
		z.nextInIndex = 0;
		z.availIn = len;
	}

	public final synchronized boolean needsInput() {
		if (z.availIn <= 0)
			return true;
		return false;
	}

	public final synchronized boolean needsDictionary() {
		return false;
	}

	public final synchronized boolean isFinished() {
		return finished;
	}

	public final synchronized int read(byte[] b, int off, int len) throws IOException {
		if (b == null)
			throw new NullPointerException();
		if (off < 0 || len < 0 || off + len > b.length)
			throw new ArrayIndexOutOfBoundsException();
		// The result is the growth of totalOut across one inflate call; for example, 1200 before
		// and 1712 after yields 512.
		long tmp = z.totalOut;
		z.nextOut = b;
		z.nextOutIndex = off;
		z.availOut = len;
		int rc = z.inflate();
		if (rc == 1)
			finished = true;
		if (rc != 0 && rc != 1)
			throw new IOException(zipError(z, rc));
		return (int) (z.totalOut - tmp);
	}

	public final synchronized int getTotalOut() {
		if (z == null)
			throw new NullPointerException();
		return (int) z.totalOut;
	}

	public final synchronized void reset() throws IOException {
		if (z == null)
			throw new NullPointerException();
		z = null;
		initStream(nowrap);
		finished = false;
		z.availIn = 0;
		z.nextInIndex = 0;
	}

	public final synchronized void end() {
		if (z != null) {
			z.nextIn = null;
			z.nextOut = null;
			z.msg = null;
			z = null;
		}
	}

	private final void initStream(boolean w) throws IOException {
		int rc;
		nowrap = w;
		z = new ZipState();
		if (nowrap) {
			rc = z.init(-15);
		}
		else {
			rc = z.init();
		}
		if (rc == 1)
			finished = true;
		// Only code 0 passes; a code of 1 sets finished and then still throws.
		if (rc != 0)
			throw new IOException(zipError(z, rc));
	}

	private static final String zipError(ZipState z, int err) {
		String ret = null;
		if (err != 0) {
			ret = "zip error: " + err;
			if (z.msg != null)
				ret += " (" + z.msg + ")";
		}

		return ret;
	}
}
