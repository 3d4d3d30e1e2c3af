/*
 * Serves a read-only binary straight from one byte array in memory. Reads, single bytes, copies
 * and streams all go to that array, which the constructor keeps without copying and toByteArray
 * hands back as is, so a change made through either side shows in the other.
 */
package com.seltatec.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteArrayRoBinary extends RoBinary
{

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
        // After clear the array is gone, so size, byteAt and the other readers throw
        // NullPointerException.
        source = null;
    }

    @Override
    public final int size()
    {
        return source.length;
    }

    @Override
    public final byte[] copyToBytes2(int offset, int length)
    {
        byte copy[] = new byte[length];
        System.arraycopy(source, offset, copy, 0, length);
        return copy;
    }

    @Override
    public final byte byteAt(int index)
    {
        return source[index];
    }

    @Override
    public final void writeTo(OutputStream out)
        throws IOException
    {
        out.write(source);
    }

    @Override
    public final byte[] toByteArray()
    {
        return source;
    }

    @Override
    public final boolean isFileBacked()
    {
        return false;
    }

    public byte source[];
}
