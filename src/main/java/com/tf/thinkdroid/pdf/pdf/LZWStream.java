package com.tf.thinkdroid.pdf.pdf;

class LZWStream extends FilterStream {

	  private StreamPredictor pred;// predictor
	  private int early;		// early parameter
	  private boolean eof;		// true if at eof
	  private int inputBuf;		// input buffer
	  private int inputBits;	// number of bits in input buffer
	  /**
	   * 4097 entries cover every code up to the 4096 limit checked before each table insert.
	   */
	  private byte[] seqBuf = new byte[4097];	// buffer for current sequence
	  private int seqLength;	// length of current sequence
	  private int seqIndex;		// index into current sequence
	  private boolean first;		// first code after a table clear
	  private int nextCode;		// next code to be used
	  private int nextBits;		// number of bits in next code word
	  private int prevCode;		// previous code used in stream
	  private byte newChar;		// next char to be added to table
	  private LZWDecodeTab table = new LZWDecodeTab();

	  private static class LZWDecodeTab {
		int length[] = new int[4097];
		int head[] = new int[4097];
		byte tail[] = new byte[4097];

	  }

	  LZWStream(PDFStream str, int predictorA, int columnsA, int colorsA,
	    int bitsPerComponentA, int earlyA) {
	    super(str);
	    if (predictorA != 1) {
	      pred = new StreamPredictor(this, predictorA, columnsA, colorsA, bitsPerComponentA);
	      if (!pred.isOk()) {
		pred = null;
	      }
	    } else {
	      pred = null;
	    }
	    early = earlyA;
	    eof = false;
	    inputBits = 0;
	    clearTable();
	  }

	  private void clearTable() {
	    // 256 is clear-table and 257 end-of-data, so the first free code is 258, read at 9 bits.
	    nextCode = 258;
	    nextBits = 9;
	    seqLength = 0;
	    seqIndex = 0;
	    first = true;
	  }

	  private int getCode() {
	    int c;

	    // Whole bytes are shifted in until enough bits are buffered; older bits above the current
	    // code are masked off below.
	    while (inputBits < nextBits) {
	      if ((c = str.getChar()) == -1)
		return -1;
	      inputBuf = (inputBuf << 8) + (c & 0xff);
	      inputBits += 8;
	    }
	    // Example: with 12 bits buffered and nextBits 9, the top 9 bits form the code and 3 remain
	    // for the next call.
	    c = (inputBuf >>> (inputBits - nextBits)) &
	        ((1 << nextBits) - 1);
	    inputBits -= nextBits;
	    return c;
	  }

	  private boolean processNextCode() {
	    int code, newSeqLength;
	    int i, j;

	  // loop until we get a code that provides at least one character --
	  // there are sequences of codes (clear-table / end-of-data) that
	  // don't return any data
	  while (true) {

	    // get the next code
	    if ((code = getCode()) == -1 ||
		code == 257) {
	      eof = true;
	      return false;
	    }

	    // process the code
	    if (code == 256) {

	      // clear-table marker
	      clearTable();

	    } else {

	      // check for an overflow in the code table
	      if (nextCode >= 4097) {
		// The table is full; reset it rather than index past the 4097-entry arrays.
		PDFError.error(getPos(),
			    "Bad LZW stream - expected clear-table code");
		clearTable();
	      }
	      // Captured before seqLength is overwritten: the new table entry is the previous sequence
	      // plus one byte.
	      newSeqLength = seqLength + 1;
	      if (code < 256) {

		// single-byte entry
		seqBuf[0] = (byte)code;
		seqLength = 1;

	      } else if (code < nextCode) {

		// multibyte entry
		seqLength = table.length[code];
	        j = seqLength - 1;
		// Walks the head chain backwards, filling seqBuf from the end; the last head reached is
		// the first byte.
		for (i = code; j > 0; --j) {
		  seqBuf[j] = table.tail[i];
		  i = table.head[i];
		}
		seqBuf[0] = (byte)i;

	      } else if (code == nextCode) {
		seqBuf[seqLength] = newChar;
		++seqLength;
	      } else {
		PDFError.error(getPos(), "Bad LZW stream - unexpected code");
		eof = true;
		return false;
	      }
	      newChar = seqBuf[0];
	      // The first code after a clear has no predecessor, so no table entry is added for it.
	      if (first) {
		first = false;
	      } else {

		// update the string table
		table.length[nextCode] = newSeqLength;
		table.head[nextCode] = prevCode;
		table.tail[nextCode] = newChar;
		++nextCode;

		// code length bump
		if (nextCode + early == 512) {
		  nextBits = 10;
		} else if (nextCode + early == 1024) {
		  nextBits = 11;
		} else if (nextCode + early == 2048) {
		  nextBits = 12;
		}
	      }
	      prevCode = code;

	      // set up for output of the new sequence
	      seqIndex = 0;

	      // we got something -- return out of the loop
	      break;
	    }

	  }

	  return true;
	  }

	  @Override
	  void reset() {
	    str.reset();
	    eof = false;
	    inputBits = 0;
	    clearTable();
	  }

	  @Override
	  int getChar() {
	    int c;

	    // With a predictor, reads go through it, and it pulls raw bytes via getRawChar.
	    if (pred != null) {
	      return pred.getChar();
	    }
	    c = -1;
	    if (eof) {
	      return c;
	    }
	    if (seqIndex >= seqLength) {
	      if (processNextCode() == false) {
		return c;
	      }
	    }
	    c = seqBuf[seqIndex++] & 0xff;
	    return c;
	  }

	  @Override
	  int lookChar() {
	    int c;

	    if (pred != null) {
	      return pred.lookChar();
	    }
	    c = -1;
	    if (eof) {
	      return c;
	    }
	    if (seqIndex >= seqLength) {
	      if (processNextCode() == false) {
		return c;
	      }
	    }
	    // Peeks without advancing seqIndex, though it may decode the next code to have a byte to
	    // show.
	    return seqBuf[seqIndex] & 0xff;
	  }

	  @Override
	  int getRawChar() {
	    int c;

	    c = -1;
	    if (eof) {
	      return c;
	    }
	    if (seqIndex >= seqLength) {
	      if (processNextCode() == false) {
		return c;
	      }
	    }
	    return seqBuf[seqIndex++] & 0xff;
	  }

	  @Override
	  String getPSFilter(int psLevel, String indent) {
	    String s;

	    // Predictor output cannot be expressed by this filter string, so none is offered.
	    if (psLevel < 2 || pred != null) {
	      return null;
	    }
	    if ((s = str.getPSFilter(psLevel, indent)) == null) {
	      return null;
	    }
	    s += indent;
	    s += "<< ";
	    // Only a zero value is written out; any other value relies on the filter's default.
	    if (early == 0) {
	      s += "/EarlyChange 0 ";
	    }
	    s += ">> /LZWDecode filter\n";
	    return s;
	  }

	  @Override
	  boolean isBinary(boolean last) {
	    return str.isBinary(true);
	  }
}
