/*
 * Undoes PNG and TIFF predictor filtering on image data read byte by byte from a PDFStream, one
 * row at a time. getChar and lookChar refill the row buffer through getNextLine once the read
 * index passes the row end, and return -1 when no further row arrives. Callers should test isOk
 * first, because rejected sizes leave the buffer unallocated.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.util.Arrays;

class StreamPredictor {

    StreamPredictor(PDFStream str, int predictorA, int widthA, int nCompsA,
	    int nBitsA) {
	this.str = str;
	predictor = predictorA;
	width = widthA;
	nComps = nCompsA;
	nBits = nBitsA;

	ok = false;

	nVals = width * nComps;

	// check for overflow
	if (width <= 0 || nComps <= 0 || nBits <= 0 || nComps >= Integer.MAX_VALUE
		/ nBits || width >= Integer.MAX_VALUE / nComps / nBits
		|| nVals * nBits + 7 < 0) {
	    return;
	}
	// Rows carry pixBytes of zero padding before the packed data, so the first pixel's left
	// neighbour is zero. For example, width 10 with one 1-bit component gives pixBytes 1 and
	// rowBytes 1 + 2 = 3.
	pixBytes = (nComps * nBits + 7) >> 3;
	rowBytes = pixBytes + ((nVals * nBits + 7) >> 3);

	if (rowBytes <= 0) {
	    return;
	}
	predLine = new int[rowBytes];

	// Starting at the row end makes the first read decode a row.
	predIdx = rowBytes;

	ok = true;
    }

    private boolean getNextLine() {
	int curPred;
	int[] upLeftBuf = new int[Math.max(pixBytes, nComps) + 1];

	int left;
	int up;
	int upLeft;
	int p;
	int pa;
	int pb;
	int pc;
	int c;

	curPred = predictor;
	// Each PNG row begins with a tag byte; adding 10 maps tag 2 to case 12 (up) and tag 4 to case
	// 14 (Paeth).
	if (predictor >= 10) {
	    if ((curPred = str.getRawChar()) == -1) {
		return false;
	    }
	    curPred += 10;
	}

	Arrays.fill(upLeftBuf, 0);
	// predLine still holds the previous row, so predLine[i] is the byte above. upLeftBuf shifts in
	// those old bytes, so upLeftBuf[pixBytes] is the byte above and pixBytes to the left.
	for (int i = pixBytes; i < rowBytes; ++i) {
	    for (int k = pixBytes; k > 0; --k) {
		upLeftBuf[k] = upLeftBuf[k - 1];
	    }
	    upLeftBuf[0] = predLine[i];
	    // A row without any data byte ends the stream; a row cut short keeps what was decoded.
	    if ((c = str.getRawChar()) == -1) {
		if (i == pixBytes) {
		    return false;
		}
		break;
	    }
	    switch (curPred) {
	    case 11: //sub
		predLine[i] = (c + predLine[i - pixBytes]) & 0xff;
		break;
	    case 12: //up
		predLine[i] = (c + predLine[i]) & 0xff;
		break;
	    case 13: //avg
		predLine[i] = (c + ((predLine[i - pixBytes] + predLine[i]) >>> 1)) & 0xff;
		break;
	    case 14: //paeth
		left = predLine[i - pixBytes];
		up = predLine[i];
		upLeft = upLeftBuf[pixBytes];
		p = left + up - upLeft;
		if ((pa = p - left) < 0) {
		    pa = -pa;
		}
		if ((pb = p - up) < 0) {
		    pb = -pb;
		}
		if ((pc = p - upLeft) < 0) {
		    pc = -pc;
		}
		if (pa <= pb && pa <= pc) {
		    predLine[i] = (c + left) & 0xff;
		} else if (pb <= pc) {
		    predLine[i] = (c + up) & 0xff;
		} else {
		    predLine[i] = (c + upLeft) & 0xff;
		}
		break;
	    case 10: //none
	    default:
		predLine[i] = c;
		break;
	    }

	}

	//handle Tiff
	int[] pixBuf;
	int a, b;
	if (predictor == 2) {
	    if (nBits == 8) {
		for (int i = pixBytes; i < rowBytes; ++i) {
		    predLine[i] = (predLine[i] + predLine[i - nComps]) & 0xff;
		}
	    } else {
		// the scratch buffer is reused for the per-component sums
		pixBuf = upLeftBuf;
		Arrays.fill(pixBuf, 0);
		int mask = (1 << nBits) - 1;
		int bitsLeft = 0;
		int readBuf = 0;
		int writeBuf = 0;
		b = pixBytes;
		a = pixBytes;
		int j = 0;
		// Sub-byte samples are unpacked through readBuf, summed per component in pixBuf modulo
		// 2^nBits, and repacked through writeBuf into predLine in place.
		for (int col = 0; col < width; ++col) {
		    for (int comp = 0; comp < nComps; ++comp) {
			if (bitsLeft < nBits) {
			    readBuf = (readBuf << 8) | (predLine[a++] & 0xff);
			    bitsLeft += 8;
			}
			pixBuf[comp] = (pixBuf[comp] + ((readBuf >> (bitsLeft - nBits)) & mask)) & mask & 0xff;
			bitsLeft -= nBits;
			writeBuf = (writeBuf << nBits) | pixBuf[comp];
			j += nBits;
			if (j >= 8) {
			    predLine[b++] = (writeBuf >> (j - 8)) & 0xff;
			    j -= 8;
			}
		    }
		}
		if (j > 0) {
		    predLine[b] = (writeBuf << (8 - j))
			    + (readBuf & ((1 << (8 - j)) - 1)) & 0xff;
		}
	    }
	}
	predIdx = pixBytes;

	return true;
    }

    int getBits() {
	return nBits;
    }

    int getChar() {
	if (predIdx >= rowBytes) {
	    if (!getNextLine()) {
		return -1;
	    }
	}
	return predLine[predIdx++];
    }

    int[] getPredLine() {
	return predLine;
    }

    int getPredictorValue() {
	return predictor;
    }

    boolean isOk() {
	return ok;
    }

    int lookChar() {
	if (predIdx >= rowBytes) {
	    if (!getNextLine()) {
		return -1;
	    }
	}
	return predLine[predIdx];
    }

    private PDFStream str;
    private boolean ok;
    private int predictor; // predictor
    private int width; // pixels per line
    private int nComps; // components per pixel
    private int nBits; // bits per component
    private int nVals; // components per line
    private int pixBytes; // bytes per pixel
    private int rowBytes; // bytes per line
    private int predLine[]; // line buffer
    private int predIdx; // current index in predLine
}
