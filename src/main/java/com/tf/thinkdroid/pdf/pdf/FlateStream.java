/*
 * Raw bytes are pulled from the underlying stream into in, up to 4096 at a time, and fed to an
 * Inflater. The inflated bytes go into buf, which getRawChar serves from bufPtr to bufEnd. When a
 * predictor is active, getChar and lookChar go through it instead of buf. Reading before reset
 * yields end of data, since reset is where the Inflater is made.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

//------------------------------------------------------------------------
// FlateStream
//------------------------------------------------------------------------

/**
 * Inflates zlib data and undoes a PNG or TIFF predictor; PDFStream hands predictors 1 and 2 and
 * four-colour data to FastFlateStream instead.
 */
public class FlateStream extends FilterStream {
	/**
	 * Null for predictor 1 or when StreamPredictor rejects the parameters; bytes are then served
	 * without it.
	 */
	StreamPredictor pred;
	private Inflater inflater;
	private byte[] in = new byte[4096];
	private byte[] buf = new byte[4096];
	private int bufPtr, bufEnd;
	private boolean eof;
	private int predictor, columns, colors, bits;

	FlateStream(PDFStream str, int predictorA, int columnsA, int colorsA, int bitsA) {
		super(str);
		predictor = predictorA;
		columns = columnsA;
		colors = colorsA;
		bits = bitsA;
		makePredictor();
	}

	/**
	 * A new predictor starts at the first row.
	 */
	private void makePredictor() {
		pred = null;
		if (predictor != 1) {
			pred = new StreamPredictor(this, predictor, columns, colors, bits);
			if (!pred.isOk()) {
				pred = null;
			}
		}
	}

	void reset() {
		str.reset();
		if (inflater != null) {
			// The old Inflater is ended to release its native memory before a fresh one starts the
			// data over.
			inflater.end();
		}
		inflater = new Inflater();
		bufPtr = bufEnd = 0;
		eof = false;
		makePredictor();
	}

	/**
	 * Inflates more data into buf; false at the end of the data (or when it is damaged).
	 */
	private boolean fill() {
		if (eof || inflater == null) {
			return false;
		}
		try {
			while (true) {
				int n = inflater.inflate(buf);
				if (n > 0) {
					bufPtr = 0;
					bufEnd = n;
					return true;
				}
				// A finished stream, or one asking for a preset dictionary, counts as the end of
				// the data.
				if (inflater.finished() || inflater.needsDictionary()) {
					break;
				}
				if (inflater.needsInput()) {
					int len = 0, c;
					while (len < in.length && (c = str.getChar()) != -1) {
						in[len++] = (byte) c;
					}
					if (len == 0) {
						break;
					}
					inflater.setInput(in, 0, len);
				}
			}
		} catch (DataFormatException e) {
			PDFError.error(getPos(), "Bad flate stream: " + e.getMessage());
		}
		// eof stays set until the next reset, so later calls return false at once.
		eof = true;
		return false;
	}

	int getRawChar() {
		return (bufPtr < bufEnd || fill()) ? buf[bufPtr++] & 0xff : -1;
	}

	int getChar() {
		if (pred != null) {
			return pred.getChar();
		}
		return getRawChar();
	}

	int lookChar() {
		if (pred != null) {
			return pred.lookChar();
		}
		return (bufPtr < bufEnd || fill()) ? buf[bufPtr] & 0xff : -1;
	}

	boolean isBinary(boolean last) {
		return str.isBinary(true);
	}

	void close() {
		if (inflater != null) {
			inflater.end();
			inflater = null;
		}
		super.close();
	}
}
