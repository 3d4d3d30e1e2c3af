/*
 * Decodes an ASCII85-encoded PDF stream byte by byte, pulling characters from the wrapped stream
 * and turning each group of five base-85 digits into four bytes held in outBuf. lookChar refills
 * outBuf when outBufPtr reaches outBufLen, and getChar is lookChar plus one step of the pointer.
 * Whitespace is skipped, '~' or end of input ends the data, and a short final group yields fewer
 * bytes. reset rewinds the source and clears all decoder state.
 */
package com.tf.thinkdroid.pdf.pdf;

class ASCII85Stream extends FilterStream {
    private int[] inBuf;
    private int[] outBuf;
    private int outBufPtr;
    private int outBufLen;
    private boolean eof;

    ASCII85Stream(PDFStream stream) {
		super(stream);
		inBuf = new int[5];
		outBuf = new int[4];
		outBufPtr = 0;
		outBufLen = 0;
		eof = false;
    }

    int getChar() {
		int c;
	
		c = lookChar();
		++outBufPtr;
		return c;
    }

    /**
     * Below PostScript level 2, or when the source cannot give a filter, null is returned;
     * otherwise this filter's decode line is appended to the source's filter chain.
     */
    String getPSFilter(int psLevel, String indent) {
		String s;
	
		if (psLevel < 2) {
		    return null;
		}
		if ((s = str.getPSFilter(psLevel, indent)) == null) {
		    return null;
		}
		s += indent;
		s += "/ASCII85Decode filter\n";
		return s;
    }

    boolean isBinary(boolean last) {
    	return str.isBinary(false);
    }

    int lookChar() {
		int k;
		int t;
		int i;
	
		if (outBufPtr >= outBufLen) {
		    if (eof)
			return -1;
		    outBufPtr = 0;
		    outBufLen = 4;
		    do {
			inBuf[0] = str.getChar();
		    } while (Lexer.isSpace(inBuf[0]));
		    if (inBuf[0] == '~' || inBuf[0] == -1) {
			eof = true;
			outBufLen = 0;
			return -1;
		    } else if (inBuf[0] == 'z') {
			// A lone 'z' stands for a full group of four zero bytes.
			outBuf[3] = outBuf[2] = outBuf[1] = outBuf[0] = 0;
		    } else {
			for (i = 1; i < 5; ++i) {
			    do {
				inBuf[i] = str.getChar();
			    } while (Lexer.isSpace(inBuf[i]));
			    if (inBuf[i] == '~' ||
				inBuf[i] == -1)
				break;
			}
			// A group cut short after i characters gives i-1 bytes; a full group leaves i at 5 and
			// gives 4.
			outBufLen = i - 1;
			if (i <= 4 &&
				(inBuf[i] == '~' || inBuf[i] == -1)) {
			    for (k = i + 1; k < 5; ++k)
				inBuf[k] = 0x21;
			    // The next refill after these bytes returns -1.
			    eof = true;
			}
			t = 0;
			// The five digits, each offset by 0x21, form one base-85 number, which is then split
			// into four bytes, most significant first.
			for (k = 0; k < 5; ++k)
			    t = t * 85 + (inBuf[k] - 0x21);
			for (k = 3; k >= 0; --k) {
			    outBuf[k] = t & 0xff;
			    t >>>= 8;
			}
		    }
		}
		return outBuf[outBufPtr];
    }

    void reset() {
		str.reset();
		outBufPtr = outBufLen = 0;
		eof = false;
    }
}
