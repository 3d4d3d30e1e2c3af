/*
 * Reads data embedded inline in another stream, either as raw characters from a Lexer or from an
 * underlying PDFStream. When a lexer is present it is always used and the byte limit is ignored.
 * Otherwise, in limited mode, length counts down on each read and -1 is returned once it reaches
 * zero. Only forward reading and getPos are supported; the repositioning and substream methods
 * throw InternalException.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.io.IOException;

//------------------------------------------------------------------------
// EmbedStream
//------------------------------------------------------------------------

class EmbedStream extends BaseStream {
	EmbedStream(PDFStream strA, Lexer lexerA, PDFDict dictA,
			boolean limitedA, int lengthA) {
		super(dictA);
		str = strA;
		lexer = lexerA;
		limited = limitedA;
		length = lengthA;
	}

	void reset() {
	}

	void close() {
	}

	int lookChar() {
		if (lexer != null) {
			return lexer.lookRawChar();
		} else {
			// lookChar checks the limit but does not consume it.
			if (limited && length == 0) {
				return -1;
			} else {
				return str.lookChar();
			}
		}
	}

	int getChar() {
		if (lexer != null) {
			return lexer.getRawChar();
		} else {
			if (limited && length == 0) {
				return -1;
			} else {
				// length counts down whether or not the stream is limited, but it is only tested
				// when limited.
				--length;
				return str.getChar();
			}
		}
	}

	public int read(byte[] buffer, int offset, int length) throws IOException {
		int n = 0;
		if (lexer != null) {
			int i = 0;
			while (i < length) {
				int c = lexer.getRawChar();
				if (c != -1) {
					buffer[offset] = (byte) c;
					++i;
					++offset;
				} else {
					// Returns the bytes copied so far, or -1 only when none were copied.
					return (i == 0) ? -1 : i;
				}
			}
			n = i;
		} else {
			// Example: with 10 bytes left and a request for 64, 10 are read; the next call sees
			// len 0 and returns -1.
			int len = limited && (this.length < length) ? this.length : length;
			if (len == 0 && length > 0) {
				return -1;
			}
			n = str.read(buffer, offset, len);
			this.length -= n;
		}
		return n;
	}

	void setPos(int pos, int dir) {
		throw new InternalException("called setPos() on EmbedStream");
	}

	int getPos() {
		return lexer != null ? lexer.getPos() : str.getPos();
	}

	int getStart() {
		throw new InternalException("called getStart() on EmbedStream");
	}

	void moveStart(int start) {
		throw new InternalException("called moveStart() on EmbedStream");
	}

	PDFStream makeSubStream(int start, boolean limited, int length, PDFDict dict) {
		throw new InternalException(
				"called makeSubStream() on EmbedStream");
	}

	private PDFStream str;
	private Lexer lexer;
	private boolean limited;
	private int length;
}
