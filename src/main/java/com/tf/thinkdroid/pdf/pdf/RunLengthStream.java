package com.tf.thinkdroid.pdf.pdf;

//------------------------------------------------------------------------
// RunLengthStream
//------------------------------------------------------------------------

/**
 * Decodes RunLengthDecode data: a length byte n below 128 copies the next n+1 bytes, above 128
 * repeats the next byte 257-n times, and 128 ends the data.
 */
class RunLengthStream extends FilterStream {
	private byte[] buf = new byte[128];
	private int bufPtr, bufEnd;
	private boolean eof;

	RunLengthStream(PDFStream str) {
		super(str);
	}

	void reset() {
		str.reset();
		bufPtr = bufEnd = 0;
		eof = false;
	}

	private boolean fillBuf() {
		if (eof) {
			return false;
		}
		int c = str.getChar();
		if (c == 0x80 || c == -1) {
			eof = true;
			return false;
		}
		int n;
		if (c < 0x80) {
			n = c + 1;
			for (int i = 0; i < n; ++i) {
				int b = str.getChar();
				buf[i] = (byte) (b == -1 ? 0 : b);
			}
		} else {
			n = 0x101 - c;
			int b = str.getChar();
			for (int i = 0; i < n; ++i) {
				buf[i] = (byte) b;
			}
		}
		bufPtr = 0;
		bufEnd = n;
		return true;
	}

	int getChar() {
		return (bufPtr < bufEnd || fillBuf()) ? buf[bufPtr++] & 0xff : -1;
	}

	int lookChar() {
		return (bufPtr < bufEnd || fillBuf()) ? buf[bufPtr] & 0xff : -1;
	}

	boolean isBinary(boolean last) {
		return str.isBinary(true);
	}
}
