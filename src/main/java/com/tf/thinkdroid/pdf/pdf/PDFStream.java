/*
 * Base class for PDF byte streams read one character at a time, with decoding filters stacked as
 * wrappers around an underlying stream. addFilters reads the Filter and DecodeParms entries of a
 * stream dictionary and calls makeFilter for each name, each new stream wrapping the previous one,
 * so reads pass down the chain to the raw source. Subclasses supply getChar, lookChar, reset,
 * positioning and dictionary access, and getLine and read build line and block reads on top of
 * them.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.io.IOException;

public abstract class PDFStream
{
    // Creates a filter stream for the given filter name
    private PDFStream makeFilter(String name, PDFStream str, Object params)
    {
        PDFStream predictStream;
        int pred;		// predictor 
        int colors;		// number of color components 
        int bits;		// bits per color component 
        int early;
        boolean byteAlign;
        int columns;
        int rows;
        boolean endOfLine;
        boolean endOfBlock;
        boolean blackIs1;
        Object columnObj;
        Object bitsObj;
        Object earlyObj;
        Object colorsObj;
        Object predObj;
        Object globals;
        
        predictStream = null;
	// Each branch accepts both the full filter name and its abbreviation.
	if (name == "/ASCIIHexDecode" || name == "/AHx") {
            predictStream = new ASCIIHexStream(str);	
        } else if (name == "/ASCII85Decode" || name == "/A85") {
            predictStream = new ASCII85Stream(str);
        } else if (name == "/LZWDecode" || name == "/LZW") {
            // These defaults apply when DecodeParms is not a dictionary or an entry is not an
            // Integer: predictor 1, one column, one color, 8 bits and early change 1.
            pred = 1;
            columns = 1;
            colors = 1;
            bits = 8;
            early = 1;
            if (params instanceof PDFDict) {
                predObj = ((PDFDict)params).lookup("/Predictor");
		if (predObj instanceof Integer)
                    pred = ((Integer)predObj).intValue();
                columnObj = ((PDFDict)params).lookup("/Columns");
		if (columnObj instanceof Integer)
                    columns = ((Integer)columnObj).intValue();
                colorsObj = ((PDFDict)params).lookup("/Colors");
		if (colorsObj instanceof Integer)
                    colors = ((Integer)colorsObj).intValue();
                bitsObj = ((PDFDict)params).lookup("/BitsPerComponent");
		if (bitsObj instanceof Integer)
                    bits = ((Integer)bitsObj).intValue();
                earlyObj = ((PDFDict)params).lookup("/EarlyChange");
		if (earlyObj instanceof Integer)
                    early = ((Integer)earlyObj).intValue();
            }
            predictStream = new LZWStream(str, pred, columns, colors, bits, early);
	} else if (name == "/RunLengthDecode" || name == "/RL") {
            predictStream = new RunLengthStream(str);
	} else if (name == "/CCITTFaxDecode" || name == "/CCF") {
            // The locals are reused for other keys here: early holds K, and the Object slots are
            // recycled for each lookup; columns defaults to 1728 and rows to 0.
            early = 0;
            endOfLine = false;
            byteAlign = false;
            columns = 1728;
            rows = 0;
            // EndOfBlock defaults to true when DecodeParms omits it.
            endOfLine = blackIs1 = false;
            endOfBlock = true;
            if (params instanceof PDFDict) {
                predObj = ((PDFDict)params).lookup("/K");
		if (predObj instanceof Integer)
                    early = ((Integer)predObj).intValue();
                columnObj = ((PDFDict)params).lookup("/EndOfLine");
		if (columnObj instanceof Boolean)
                    endOfLine = ((Boolean)columnObj).booleanValue();
                colorsObj = ((PDFDict)params).lookup("/EncodedByteAlign");
		if (colorsObj instanceof Boolean)
                    byteAlign = ((Boolean)colorsObj).booleanValue();
                bitsObj = ((PDFDict)params).lookup("/Columns");
		if (bitsObj instanceof Integer)
                    columns = ((Integer)bitsObj).intValue();
                earlyObj = ((PDFDict)params).lookup("/Rows");
		if (earlyObj instanceof Integer)
                    rows = ((Integer)earlyObj).intValue();
                predObj = ((PDFDict)params).lookup("/EndOfBlock");
		if (predObj instanceof Boolean)
                    endOfBlock = ((Boolean)predObj).booleanValue();
                columnObj = ((PDFDict)params).lookup("/BlackIs1");
		if (columnObj instanceof Boolean)
                    blackIs1 = ((Boolean)columnObj).booleanValue();
            }
            predictStream = new CCITTFaxStream(str, early, endOfLine, byteAlign, columns, rows, endOfBlock, blackIs1);
	} else if (name == "/DCTDecode" || name == "/DCT") {
            // ColorTransform stays -1 when it is absent or not an Integer, and that value is
            // passed on to DCTStream.
            colors = -1;
            colorsObj = null;
            if (params instanceof PDFDict)
                colorsObj = ((PDFDict)params).lookup("/ColorTransform");
	    if (colorsObj instanceof Integer)
                colors = ((Integer)colorsObj).intValue();
            predictStream = new DCTStream(str, colors);
	} else if (name == "/FlateDecode" || name == "/Fl") {
            pred = 1;
            columns = 1;
            colors = 1;
            bits = 8;
            if (params instanceof PDFDict) {
                predObj = ((PDFDict)params).lookup("/Predictor");
		if (predObj instanceof Integer)
                    pred = ((Integer)predObj).intValue();
                columnObj = ((PDFDict)params).lookup("/Columns");
		if (columnObj instanceof Integer)
                    columns = ((Integer)columnObj).intValue();
                colorsObj = ((PDFDict)params).lookup("/Colors");
		if (colorsObj instanceof Integer)
                    colors = ((Integer)colorsObj).intValue();
                bitsObj = ((PDFDict)params).lookup("/BitsPerComponent");
		if (bitsObj instanceof Integer)
                    bits = ((Integer)bitsObj).intValue();
                else
                    {
                        // The abbreviated /BPC key is tried only when /BitsPerComponent is missing
                        // or not an Integer.
                        bitsObj = ((PDFDict)params).lookup("/BPC");
                        if (bitsObj instanceof Integer)
                            bits = ((Integer)bitsObj).intValue();
                    }
            }
            // Predictor 1 or 2, or four colors with any predictor, selects FastFlateStream;
            // predictor 12 with 3 colors uses FlateStream, but with 4 colors it uses
            // FastFlateStream.
            if (pred == 1 || pred == 2 || colors == 4)
                predictStream = new FastFlateStream(str, pred, columns, colors, bits);
            else
                predictStream = new FlateStream(str, pred, columns, colors, bits);
	} else if (name == "/JBIG2Decode") {
            globals = null;
            if (params instanceof PDFDict) {
                // lookup resolves a reference, so globals holds the fetched object rather than the
                // PDFRef.
                globals = ((PDFDict)params).lookup("/JBIG2Globals");
            }
            predictStream = new JBIG2Stream(str, globals);
        } else if (name == "/JPXDecode") {
            predictStream = new JPXStream(str);
	} else {
            PDFError.error(getPos(), "Unknown filter '" + name + "'");
            // After the error is reported, an unknown filter is replaced by an EOFStream over the
            // input.
            predictStream = new EOFStream(str);
        }
        return predictStream;
    }
    
    // Adds filters to existing stream
    PDFStream addFilters(PDFDict dict)
    {
        PDFStream str, str2;
	Object filterA;
	Object paramsArray;
	Object longFilter;
	Object longParams;
	int i;
        
        // With no Filter entry, the stream itself is returned with no decoding added.
        str = this;
        
	// The abbreviated /F and /DP keys are read only when the full keys are absent.
	filterA = dict.lookup("/Filter");
	if (filterA == null) {
	    filterA = dict.lookup("/F");
	}
        paramsArray = dict.lookup("/DecodeParms");
	if (paramsArray == null) {
	    paramsArray = dict.lookup("/DP");
	}
        if (filterA instanceof String && ((String)filterA).startsWith("/")) {
            str = makeFilter((String)filterA, this, paramsArray);
        } else if (filterA instanceof PDFArray) {
            str2 = str;
            // Each filter wraps the stream built so far, so the first array entry decodes first:
            // [/ASCII85Decode /FlateDecode] yields a Flate stream that reads from an ASCII85
            // stream over this one.
            for (i = 0; i < ((PDFArray)filterA).getLength(); i++) {
                longFilter = ((PDFArray)filterA).get(i);
                // Per-filter parameters come from the same index only when DecodeParms is an
                // array; a single dictionary is not applied to array filters.
                if (paramsArray instanceof PDFArray) {
                    longParams = ((PDFArray)paramsArray).get(i);
                } else {
                    longParams = null;
                }
                if (longFilter instanceof String && ((String)longFilter).startsWith("/")) {
                    str2 = makeFilter((String)longFilter, str2, longParams);
                } else {
                    PDFError.error(getPos(), "Bad filter name");
                    // A bad entry is reported and wrapped in an EOFStream, but later entries are
                    // still stacked on top of it.
                    str2 = new EOFStream(str2);
                }
            }
            str = str2;
        }  else if (filterA != null) {
            // A Filter value of any other type is reported, and the stream is returned undecoded.
            PDFError.error(getPos(), "Bad 'Filter' attribute in stream");
        }
        return str;
    }

    // Close stream
    void close() {
    }

    // Gets dictionary
    public abstract PDFDict getDict();
    
    // Gets base stream
    abstract BaseStream getBaseStream();
    
    // Gets undecoded stream
    abstract PDFStream getUndecodedStream();
    
    // Is the stream binary
    boolean isBinary() {
	return isBinary(true);
    }

    abstract boolean isBinary(boolean last);
    abstract int getPos();
    
    ImageParams getImageParams() {
	return new ImageParams();
    }

    PDFStream getNextStream() {
	return null;
    }
    
    abstract int getChar();
    
    int  getLength() {
        return 0;
    }
		
    /**
     * Reads one line ending at a newline, a carriage return, a CR-LF pair or end of data; the
     * terminator is consumed but not stored. Characters past the buffer are consumed and dropped,
     * and the count is capped at buf.length: with a 4-char buffer, "abcdef" plus a newline stores
     * "abcd" and returns 4.
     */
    int getLine(char[] buf) {
	int  buf_size = 0;
	int  c;
	
	// Returns -1 only when no character is left before reading; an empty line returns 0.
	if (lookChar() == -1) {
	    return -1;
	}

	int buf_len = buf.length;
	while (true) {
	    c = getChar();
	    if (c == -1 || c == '\n') {
		break;
	    }
	    
	    if (c == '\r') {
		// A CR followed by LF counts as one terminator, so the LF is consumed here.
		if (lookChar() == '\n')
		    getChar();
		break;
	    }
	    
	    if (buf_size < buf_len)
		buf[buf_size] = (char)c;
	    buf_size++;
       }

        return (buf_size >= buf_len) ? buf_len : buf_size;
    }	

    abstract int lookChar();
	
    int  getRawChar() {
	// A stream that does not override this throws InternalException when the raw-character path is
	// used.
	throw new InternalException ("called getRawChar() on non-predictor stream");
    }
    
    abstract void reset();
    
    /**
     * Copies characters from getChar into buffer starting at offset, keeping the low 8 bits of
     * each. It stops early at end of data and returns the count so far, or -1 if nothing was read:
     * with 3 bytes left and length 5 it returns 3, then -1 on the next call.
     */
    public int read(byte[] buffer, int offset, int length) throws IOException {
	int count = 0;
	
	while (count < length) {
	    
	    int c = getChar();
	    if (c != -1) {
		buffer[offset] = (byte)c;
		count++;
		offset++;
	    } else {
		
		if (count == 0)
		    return -1;
		else
		    return count;
	    }
	}
	    
	return count;
    }	
    
    void setPos(int pos) {
	setPos(pos, 0);
    }
    
    abstract void setPos(int pos, int dir);
   
    String getPSFilter(int psLevel, String indent) {
	return "";
    }

    boolean  isEncoder() {
	return false;
    }

    public String toString()
    {
	return "<stream>";
    }
	
    static class ImageParams
    {
        static final int  csNone = 0;
        static final int  csDeviceGray = 1;
        static final int  csDeviceRGB = 2;
        static final int  csDeviceCMYK = 3;

        /**
         * Both fields start at 0, which is csNone for the color mode, when getImageParams is not
         * overridden.
         */
        int bits = 0;			// number of bits per component
        int csMode = 0;		// color space mode
    }
}
