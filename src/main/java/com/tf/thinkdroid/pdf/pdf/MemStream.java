package com.tf.thinkdroid.pdf.pdf;

//------------------------------------------------------------------------
// MemStream
//------------------------------------------------------------------------

/**
 * Allows the creation of a pseudo PDF stream object from a
 * byte array in memory.
 */
public class MemStream extends BaseStream {
	// buffer to read from memory.
	byte buf[];
	// start index, number of bytes, and end index (exclusive) of the stream data.
	int start, length, bufEnd;
	// index pointer to the current buffer element position. After the object
	// is created and processing has not begun. bufPtr == start
	int bufPtr;

	/**
	 * start and bufEnd are clamped to the buffer, but length keeps the caller's value and may
	 * exceed the real data.
	 */
	public MemStream(byte[] buffer, int startPos, int len, PDFDict dict) {
		super(dict);
		this.buf = buffer; this.start = startPos; this.length = len;
		this.bufEnd = this.start + this.length;

		if (this.start > this.buf.length) 
			this.start = this.buf.length;

		if (this.bufEnd > this.buf.length) 
			this.bufEnd = this.buf.length;

		this.bufPtr = this.start;
	}

	void close() { }

	void reset() { this.bufPtr = this.start; }

	/**
	 * Gets the character at the current buffer index. Each time a
	 * character byte is received through this call the bufPtr will be incremented
	 * to the next buffer index.
	 * @return the character at the current buffer index. If the end of the
	 * buffer is reached then return -1.
	 */
	int getChar() {
		// Masking with 0xff gives 0 to 255, keeping -1 free to mean end of data.
		return (this.bufPtr >= this.bufEnd) ? -1 : this.buf[this.bufPtr++] & 0xff; 
	}

	/**
	 * Gets the character at the current buffer index. No incrementing of buffer is done.
	 * @return the character at the current buffer index. If the end of the
	 * buffer is reached then return -1.
	 */
	int lookChar() { 
		return (this.bufPtr >= this.bufEnd) ? -1 : this.buf[this.bufPtr] & 0xff; 
	}

	/**
	 * Sets the new buffer position.
	 * @param pos The pointer of the new position of the buffer.
	 * @param dir If dir is a positive number then pos becomes
	 * the new current buffer pointer position. Else
	 * pos becomes the (bufStart + bufLength - pos)
	 * new current buffer pointer.
	 */
	void setPos(int pos, int dir) {
		// A negative dir counts back from the end, e.g. start 10, length 100, pos 4 gives bufPtr
		// 106.
		if (dir >= 0) { this.bufPtr = pos; }
		else          { this.bufPtr = this.start + this.length - pos; }
		// The clamp uses start + length rather than bufEnd, so bufPtr can rest past bufEnd; reads
		// then return -1.
		if      (this.bufPtr < this.start)          { this.bufPtr = this.start; }
		else if (this.bufPtr > this.start + length) { this.bufPtr = this.start + this.length; }
	}

	int getPos()    { return this.bufPtr; }
	int getStart()  { return this.start; }
	int getLength() { return this.length; }

	/**
	 * Moves the start forward and shrinks length by the same amount, so the end stays fixed and
	 * the read position restarts.
	 */
	void moveStart(int delta) { 
		this.start += delta; 
		this.length -= delta; 
		this.bufPtr = this.start; 
	}

	PDFStream makeSubStream(int startA, boolean limited, int lengthA, PDFDict dict) {
		int lengthA1 = lengthA;
		// An unlimited sub-stream, or one that would overrun, ends where this stream ends.
		if (!limited || startA + lengthA > this.start + this.length) {
			lengthA1 = this.start + this.length - startA;
		}
		return new MemStream(this.buf, startA, lengthA1, dict);
	}




	public int read(byte[] data, int pos, int len) {
		int n = 0;
		if (this.bufPtr < this.bufEnd) {
			n = Math.min(len, this.bufEnd - this.bufPtr);
			System.arraycopy(this.buf, this.bufPtr, data, pos, n);
			this.bufPtr += n;
		}
		// Returns -1 only at end of data; a request for zero bytes returns 0.
		return n > 0 || len == 0 ? n : -1;
	}
	
	/**
	 * Copies up to length bytes from start, stopping at the end of the data, ignoring the read position.
	 */
	byte[] readFully() {
		int n = Math.min(length, bufEnd - start);
		byte[] b = new byte[n];
		System.arraycopy(buf, start, b, 0, n);
		return b;
	}
	
}
