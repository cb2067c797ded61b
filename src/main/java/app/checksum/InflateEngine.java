/*
 * The inflate state behind a ZipState; the JDK's Inflater does the decoding. open takes the window
 * bits as zlib does: negative for raw deflate data (zip entries, gzip members), positive for data
 * with a zlib header and Adler-32 trailer. inflate consumes nextIn from nextInIndex, writes nextOut
 * from nextOutIndex, moves both indexes, availIn/availOut and totalIn/totalOut, and answers 0
 * (progress), 1 (end of the stream), 2 (a dictionary is needed), -3 (bad data, msg says why) or
 * -5 (no progress possible: input wanted), as ZipInputStream reads them.
 */
package app.checksum;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

final class InflateEngine {
	private Inflater inflater;

	final int open(ZipState z, int windowBits) {
		inflater = new Inflater(windowBits < 0);
		z.msg = null;
		return 0;
	}

	static int inflate(ZipState z, int flush) {
		Inflater inflater = z.istate.inflater;
		if (z.nextIn != null) {
			inflater.setInput(z.nextIn, z.nextInIndex, z.availIn);
		}
		int produced;
		try {
			produced = inflater.inflate(z.nextOut, z.nextOutIndex, z.availOut);
		} catch (DataFormatException e) {
			z.msg = e.getMessage();
			return -3;
		}
		int used = (z.nextIn != null) ? z.availIn - inflater.getRemaining() : 0;
		z.nextInIndex += used;
		z.availIn -= used;
		z.totalIn += used;
		z.nextOutIndex += produced;
		z.availOut -= produced;
		z.totalOut += produced;
		if (inflater.finished())
			return 1;
		if (inflater.needsDictionary())
			return 2;
		return (produced == 0 && used == 0) ? -5 : 0;
	}
}
