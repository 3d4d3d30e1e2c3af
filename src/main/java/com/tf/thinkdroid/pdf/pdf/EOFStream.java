/*
 * Stream filter that is always at end of data: both read methods return -1, reset does nothing,
 * and it gives no PostScript filter.
 */
package com.tf.thinkdroid.pdf.pdf;

//------------------------------------------------------------------------
// EOFStream
//------------------------------------------------------------------------

class EOFStream extends FilterStream {
	// Constructor.
	EOFStream(PDFStream str) {
		super(str);
	}

	int getChar() {
		return -1;
	}

	int lookChar() {
		return -1;
	}

	void reset() {
	}

	boolean isBinary(boolean last) {
		return false;
	}

	String getPSFilter(int psLevel, String indent) {
		return null;
	}
}
