/*
 * Forwards every PDFStream call to a wrapped DecryptStream, so decryption happens in that stream.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.io.IOException;

public class WrapDecryptStream extends PDFStream {

    DecryptStream s;

    /**
     * Wraps the given decrypt stream and resets it.
     */
    public WrapDecryptStream(DecryptStream origS) {
	s = origS;
	// Resetting at construction makes the first read start at the beginning of the decrypted data.
	s.reset();
    }

    BaseStream getBaseStream() {
	return s.getBaseStream();
    }

    int getChar() {
	return s.getChar();
    }

    public PDFDict getDict() {
	return s.getDict();
    }

    int getLength() {
	return s.getLength();
    }

    int getPos() {
	return s.getPos();
    }

    PDFStream getUndecodedStream() {
	return s.getUndecodedStream();
    }

    /**
     * The last flag is not passed on; the wrapped stream's no-argument isBinary answers instead.
     */
    boolean isBinary(boolean last) {
	return s.isBinary();
    }

    int lookChar() {
	return s.lookChar();
    }

    public int read(byte[] buf, int offset, int len) throws IOException {
	return s.read(buf, offset, len);
    }

    void reset() {
	s.reset();
    }

    void setPos(int pos, int dir) {
	s.setPos(pos, dir);
    }

}
