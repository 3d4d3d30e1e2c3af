/*
 * Abstract class declaring the write, flush and close methods of java.io.OutputStream without
 * extending it; unlike that class, every write overload here is abstract.
 */
package com.seltatec.io.jproxy;

import java.io.IOException;

public abstract class AJavaOutputStream
{
    //------------- Methods inherited by jppTransServerStubs -------------

    public abstract void close() throws IOException;

    public abstract void flush() throws IOException;

    public abstract void write(int b) throws IOException;

    public abstract void write(byte[] buffer) throws IOException;

    public abstract void write(byte[] buffer, int offset, int length) throws IOException;
}
