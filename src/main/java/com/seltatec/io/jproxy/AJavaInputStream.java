/*
 * Abstract class that declares the same read, skip, mark and reset methods as java.io.InputStream
 * without extending it, so an implementation must supply every one.
 */
package com.seltatec.io.jproxy;

import java.io.IOException;

import jpp.preprocess.SharedJniArray;

public abstract class AJavaInputStream
{
    //------------- Methods inherited by jppTransServerStubs -------------

    public abstract int available() throws IOException;

    public abstract void close() throws IOException;

    public abstract void mark(int readLimit);

    public abstract boolean markSupported();

    public abstract int read() throws IOException;

    /**
     * Only the two buffer-reading overloads carry SharedJniArray; the single-byte read does not.
     */
    @SharedJniArray
    public abstract int read(byte[] buffer) throws IOException;

    @SharedJniArray
    public abstract int read(byte[] buffer, int offset, int length) throws IOException;

    public abstract void reset() throws IOException;

    public abstract long skip(long count) throws IOException;
}
