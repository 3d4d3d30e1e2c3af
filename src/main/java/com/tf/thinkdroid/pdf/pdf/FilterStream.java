/*
 * Base for streams that decode another PDFStream. It keeps the wrapped stream and passes close,
 * position, base stream, undecoded stream and dictionary requests to it, while setPos throws.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.io.ByteArrayOutputStream;

//------------------------------------------------------------------------
// FilterStream
//------------------------------------------------------------------------

abstract class FilterStream extends PDFStream {
	FilterStream(PDFStream str) {
		this.str = str;
	}

	void close() {
		str.close();
	}

	void setPos(int pos, int dir) {
		throw new InternalException("called setPos() on FilterStream");
	}

	/**
	 * Reads a stream whole from its start, for the filters that decode all their data at once.
	 */
	static byte[] readAll(PDFStream s) {
		s.reset();
		ByteArrayOutputStream baos = new ByteArrayOutputStream(4096);
		int c;
		// Copies bytes until getChar reports -1, so the result never holds a partial buffer.
		while ((c = s.getChar()) != -1) {
			baos.write(c);
		}
		return baos.toByteArray();
	}

	PDFStream getNextStream() {
		return str;
	}

	BaseStream getBaseStream() {
		return str.getBaseStream();
	}

	int getPos() {
		return str.getPos();
	}

	PDFStream getUndecodedStream() {
		return str.getUndecodedStream();
	}

	public PDFDict getDict() {
		return str.getDict();
	}

	/**
	 * The source stream that subclasses read from and that close is forwarded to.
	 */
	protected PDFStream str;
}
