/*
 * Presents a FastFlate stream as a fully inflated in-memory copy. getDict, getLength and read
 * inflate the whole stream on first use; read then serves bytes from that copy, and the
 * dictionary's /Length is set to its size. getChar, lookChar, getPos and setPos go straight to the
 * wrapped stream, whose position is separate from the copy's.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;

public class WrapFastFlateStream extends PDFStream {

    FastFlateStream s;
    PDFDict dict;
    byte[] streamData;
    ByteArrayInputStream bais;

    /**
     * Wraps the given FastFlate stream, copying its dictionary.
     */
    public WrapFastFlateStream(FastFlateStream origS) {
	s = origS;
	// The dictionary is copied so that rewriting /Length leaves the wrapped stream's dictionary
	// untouched.
	dict = new PDFDict(s.getDict().getXRef());
	for (Iterator it = s.getDict().keySet().iterator(); it.hasNext();) {
	    Object key = it.next();
	    dict.put(key, s.getDict().get(key));
	}
    }

    private void inflate() {

	// An IOException is swallowed and leaves streamData null, so getLength and read return 0 and
	// the next call tries again.
	try {
	    byte[] b = new byte[64];
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();

	    s.reset();

	    int loaded = 0;
	    // Reads in 64-byte chunks until read returns zero or less.
	    while ((loaded = s.read(b, 0, b.length)) > 0) {
		baos.write(b, 0, loaded);
	    }

	    baos.flush();
	    baos.close();

	    streamData = new byte[baos.size()];
	    System.arraycopy(baos.toByteArray(), 0, streamData, 0, baos.size());

	    bais = new ByteArrayInputStream(streamData);

	    dict.put("/Length", new Integer(streamData.length));

	} catch (IOException ee) {
	}
    }

    BaseStream getBaseStream() {
	return s.getBaseStream();
    }

    int getChar() {
	return s.getChar();
    }

    public PDFDict getDict() {
	if (streamData == null) {
	    inflate();
	}
	return dict;
    }

    int getLength() {
	if (streamData == null) {
	    inflate();
	}
	return streamData != null ? streamData.length : 0;
    }

    int getPos() {
	return s.getPos();
    }

    PDFStream getUndecodedStream() {
	return s.getUndecodedStream();
    }

    boolean isBinary(boolean last) {
	return s.isBinary();
    }

    int lookChar() {
	return s.lookChar();
    }

    public int read(byte[] buf, int offset, int len) throws IOException {
	if (streamData == null) {
	    inflate();
	}

	return streamData != null ? bais.read(buf, offset, len) : 0;
    }

    /**
     * Also rewinds the in-memory copy that read uses.
     */
    void reset() {
	s.reset();
	if (bais != null) {
	    bais.reset();
	}
    }

    void setPos(int pos, int dir) {
	s.setPos(pos, dir);
    }
}
