/*
 * Base of streams that read raw data rather than decoding another stream: it owns the stream
 * dictionary and answers the chain queries getBaseStream and getUndecodedStream with itself, while
 * subclasses supply start position, moving and sub-streams.
 */
package com.tf.thinkdroid.pdf.pdf;

abstract class BaseStream extends PDFStream {
    private PDFDict dict;

    BaseStream(PDFDict dictA) {
		super();
		dict = dictA;
    }

    abstract int getStart();

    abstract void moveStart(int delta);
	
    abstract PDFStream makeSubStream(int start, boolean limited,
			int length, PDFDict newDict) ;

    /**
     * Returns the flag passed in by the filter above, so the answer is decided by the caller.
     */
    boolean isBinary(boolean last) { return last; }

    BaseStream getBaseStream() { return this; }
    public PDFDict getDict() { return dict; }
    String getFileName() { return null; }
    PDFStream getUndecodedStream() { return this; }
}
