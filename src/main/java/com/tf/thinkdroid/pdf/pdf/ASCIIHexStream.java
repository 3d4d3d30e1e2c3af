/*
 * Decodes an ASCIIHex PDF stream by reading pairs of hex digits from the wrapped stream, skipping
 * whitespace, until '>' or end of input. A decoded byte is kept in buf so lookChar can peek at it
 * repeatedly; getChar clears buf so the next call decodes a new pair. Bad characters are reported
 * through PDFError and decoding goes on.
 */
package com.tf.thinkdroid.pdf.pdf;

class ASCIIHexStream extends FilterStream {
    private int buf;
    private boolean eof;

    ASCIIHexStream(PDFStream stream) {
		super(stream);
	
		buf = -1;
		eof = false;
    }

    int getChar() {
		int c1 = lookChar();
		buf = -1;
		return c1;
    }

    String getPSFilter(int psLevel, String indent) {
		String s;
	
		if (psLevel < 2) {
		    return null;
		}
		if ((s = str.getPSFilter(psLevel, indent)) == null) {
		    return null;
		}
		s += indent;
		s += "/ASCIIHexDecode filter\n";
		return s;
    }
	
    boolean isBinary(boolean last) {
    	return str.isBinary(false);
    }

    int lookChar() {
		int c1, c2;
	
		// buf of -1 means no byte is waiting to be peeked at.
		if (buf != -1) {
		    return buf;
		}
		if (eof) {
		    return buf = -1;
		}

		do {
		    c1 = str.getChar();
		} while (Lexer.isSpace(c1));
		if (c1 == '>') {
		    eof = true;
		    return buf = -1;
		}
		do {
		    c2 = str.getChar();
		} while (Lexer.isSpace(c2));
		// An odd digit count is padded with '0' when '>' follows: "A>" decodes to 0xA0.
		if (c2 == '>') {
		    eof = true;
		    c2 = '0';
		}
		if (c1 >= '0' && c1 <= '9') {
		    buf = (c1 - '0') << 4;
		} else if (c1 >= 'A' && c1 <= 'F') {
		    buf = (c1 - 'A' + 10) << 4;
		} else if (c1 >= 'a' && c1 <= 'f') {
		    buf = (c1 - 'a' + 10) << 4;
		} else if (c1 == -1) {
		    eof = true;
		    buf = 0;
		} else {
		    // An illegal first digit counts as 0 for the high nibble; an illegal second digit
		    // leaves the low nibble 0.
		    PDFError.error(getPos(), "Illegal character '" + (char)c1 + "' in ASCIIHex stream");
		    buf = 0;
		}
		if (c2 >= '0' && c2 <= '9') {
		    buf += c2 - '0';
		} else if (c2 >= 'A' && c2 <= 'F') {
		    buf += c2 - 'A' + 10;
		} else if (c2 >= 'a' && c2 <= 'f') {
		    buf += c2 - 'a' + 10;
		} else if (c2 == -1) {
		    eof = true;
		    buf = 0;
		} else {
		    PDFError.error(getPos(), "Illegal character '" + (char)c2 + "' in ASCIIHex stream");
		}
		// Keeps the value in the byte range 0..255.
		buf &= 0xff;
		return buf;
    }

    void reset() {
		str.reset();
		buf = -1;
		eof = false;
    }

}
