package com.seltatec.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Read-only binary that holds a byte array in memory.
 */
public class ByteArrayRoBinary extends RoBinary
{

    /**
     * A null array is rejected at once, so every call before clear() has an array to work on.
     */
    public ByteArrayRoBinary(byte bytes[])
    {
        source = null;
        if(bytes == null)
        {
            throw new RuntimeException("source can not be null");
        } else
        {
            source = bytes;
            return;
        }
    }

    @Override
    public final InputStream createInputStream()
    {
        return new ByteArrayRoStream(source);
    }

    @Override
    public final void clear()
    {
        // After clear(), size, byteAt, copy and write calls all throw NullPointerException.
        source = null;
    }

    @Override
    public final int size()
    {
        return source.length;
    }

    @Override
    public final byte[] copyToBytes2(int i, int j)
    {
        byte copy[] = new byte[j];
        System.arraycopy(source, i, copy, 0, j);
        return copy;
    }

    @Override
    public final byte byteAt(int i)
    {
        return source[i];
    }

    @Override
    public final void writeTo(OutputStream outputstream)
        throws IOException
    {
        outputstream.write(source);
    }

    @Override
    public final byte[] toByteArray()
    {
        // Returns the held array itself, so writes to the result change this binary.
        return source;
    }

    @Override
    public final boolean isFileBacked()
    {
        return false;
    }

    public byte source[];
}
