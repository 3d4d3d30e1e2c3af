/*
 * Buffers the whole wrapped stream in memory and serves bytes from that array. reset rewinds and
 * reads the source fully into buf, then closes the source, so reset must be called before reading,
 * as buf is null until then.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.io.ByteArrayOutputStream;

class BufStream extends FilterStream {
	int bufPtr;
	byte[] buf;
	int start; 
	int length;
	int bufEnd; 

	BufStream(PDFStream str) {
		super(str);
		start = 0;
		// length starts as the source's declared length and is replaced by the real byte count on
		// reset.
		length = this.str.getLength();
		bufEnd = start + length;
	}

	void close() {
		this.buf = null;
	}

	/**
	 * Bytes are masked to 0..255 so only -1 marks the end.
	 */
	int getChar() {
		return (bufPtr >= bufEnd) ? -1 :
			((((int)buf[bufPtr++] )) & 0xff);
	}

	int getPos() {
		return bufPtr - start;
	}

	boolean isBinary(boolean last) {
		return str.isBinary(true);
	}

	int lookChar() {
		return bufPtr >= bufEnd ? -1 :
			((((int)buf[bufPtr]) )& 0xff);
	}

	int lookChar(int offset) {
		return (bufPtr >= bufEnd - 1) ? -1 :
			((((int)buf[bufPtr + offset])) & 0xff);
	}

	void reset() {
		bufPtr = 0;
		this.str.reset();
		PDFStream origStr = this.str;
		this.buf = null;
		// File and decrypt streams are read in one call; any other source is copied one byte at a
		// time until -1.
		if (origStr instanceof FileStream) {
			buf = ((FileStream)origStr).readFully();
		} else if (origStr instanceof DecryptStream) {
			buf = ((DecryptStream)origStr).readFully();
		} else {
			ByteArrayOutputStream baos = new ByteArrayOutputStream(1024); 
			int  ch = -1;
			while ((ch = origStr.getChar()) != -1) {
				baos.write((byte)ch);
			}
			buf = baos.toByteArray();
		}
		this.str.close();	

		// bufEnd follows the bytes actually read, not the declared length.
		length = buf.length;
		bufEnd = start + length;
	}

	void setPos(int pos, int dir) {
		bufPtr = start + pos;
	}

	void skipChars(int n) {
		bufPtr += n;
	}
}
