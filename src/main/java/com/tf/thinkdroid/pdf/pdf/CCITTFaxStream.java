package com.tf.thinkdroid.pdf.pdf;


import com.itextpdf.text.pdf.codec.TIFFFaxDecoder;

//------------------------------------------------------------------------
// CCITTFaxStream
//------------------------------------------------------------------------

/**
 * Decodes CCITT Group 3 and 4 fax data with iText's fax decoder. Rows come out as packed bits
 * (0 black unless BlackIs1) through getChar, or as runs through readRunLine.
 */
public class CCITTFaxStream extends FilterStream {
	private int encoding; // K: < 0 Group 4, 0 one-dimensional Group 3, > 0 mixed Group 3
	private boolean byteAlign;
	private int columns;
	private int rows;
	private boolean blackIs1;
	private byte[] data; // decoded rows, 1 for black
	private int rowBytes;
	private int pos;
	private int row;

	CCITTFaxStream(PDFStream str, int encodingA, boolean endOfLine, boolean byteAlignA,
			int columnsA, int rowsA, boolean endOfBlock, boolean blackIs1A) {
		super(str);
		encoding = encodingA;
		byteAlign = byteAlignA;
		columns = columnsA > 0 ? columnsA : 1728;
		rows = rowsA;
		blackIs1 = blackIs1A;
		rowBytes = (columns + 7) >> 3;
	}

	boolean getBlackIs1() {
		return blackIs1;
	}

	void reset() {
		byte[] comp = readAll(str);
		int height = rows;
		if (height <= 0) {
			Object h = getDict() != null ? getDict().lookup("/Height") : null;
			height = h instanceof Integer ? ((Integer) h).intValue() : 0;
		}
		data = new byte[rowBytes * Math.max(height, 0)];
		try {
			TIFFFaxDecoder dec = new TIFFFaxDecoder(1, columns, height);
			dec.setRecoverFromImageError(true);
			if (encoding < 0) {
				dec.decodeT6(data, comp, 0, height, 0);
			} else if (encoding == 0) {
				dec.decode1D(data, comp, 0, height);
			} else {
				// 2-D coding; byte-aligned EOLs are fill bits
				dec.decode2D(data, comp, 0, height, 1 | (byteAlign ? 4 : 0));
			}
		} catch (RuntimeException e) {
			PDFError.error(getPos(), "Bad CCITT data: " + e.getMessage());
		}
		pos = 0;
		row = 0;
	}

	/**
	 * Decoded bits: 1 for black when BlackIs1, else 0 for black.
	 */
	int getChar() {
		int c = lookChar();
		if (c != -1) {
			++pos;
		}
		return c;
	}

	int lookChar() {
		if (data == null) {
			reset();
		}
		if (pos >= data.length) {
			return -1;
		}
		int b = data[pos] & 0xff;
		return blackIs1 ? b : b ^ 0xff;
	}

	/**
	 * Reads the next row as the positions where its colour changes: black runs span
	 * buf[2i]..buf[2i+1]. Returns how many entries were filled; the last is the row width.
	 */
	int readRunLine(short[] buf) {
		if (data == null) {
			reset();
		}
		int n = 0;
		if (row * rowBytes < data.length) {
			int base = row * rowBytes;
			boolean black = false;
			for (int x = 0; x < columns && n < buf.length - 1; ++x) {
				boolean b = (data[base + (x >> 3)] & (0x80 >> (x & 7))) != 0;
				if (b != black) {
					buf[n++] = (short) x;
					black = b;
				}
			}
			++row;
		}
		buf[n++] = (short) columns;
		if (n < buf.length) {
			buf[n] = (short) columns;
		}
		return n;
	}

	boolean isBinary(boolean last) {
		return str.isBinary(true);
	}

	void close() {
		data = null;
		super.close();
	}
}
