package com.seltatec.io;

import com.tf.base.DebugFlags;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * View of length bytes of a source binary, starting at offset.
 */
public class PartialRoBinary extends RoBinary
{

    public PartialRoBinary(RoBinary robinary, int i, int j)
    {
        source = null;
        offset = 0;
        length = 0;
        source = robinary;
        offset = i;
        length = j;
        // The fields are set before the null check, but the constructor throws before a null
        // source can be used.
        if(source == null)
            throw new RuntimeException("PartialRoBinary's source can not be null");
        else
            return;
    }

    @Override
    public final byte[] copyToBytes2(int i, int j)
    {
        byte data[] = null;
        if(DebugFlags.verbose)
            DebugFlags.logVerbose((new StringBuilder()).append("calling copyToBytes(").append(i).append(",").append(j).append(")").toString());
        RoBinary robinary = resolveSource();
        int k = robinary.size();
        // The request is shifted into source coordinates. Example: offset 10, i 2, j 4 reads
        // source bytes 12 to 15.
        int l = offset + i;
        // out-of-range requests yield null
        if(k >= l && k >= l + j)
        {
            try
            {
                data = robinary.copyToBytes2(l, j);
            }
            catch(Exception exception)
            {
                // Copy failures are printed and turned into a null result.
                exception.printStackTrace();
            }
        }
        return data;
    }

    @Override
    public final InputStream createInputStream()
    {
        RoBinary robinary = resolveSource();
        RangeInputStream rangeinputstream;
        try
        {
            rangeinputstream = new RangeInputStream(robinary, offset, length);
        }
        catch(IOException ioexception)
        {
            throw new RuntimeException(ioexception);
        }
        return rangeinputstream;
    }

    @Override
    public final byte byteAt(int i)
    {
        // Only the index is checked against this view; offset plus i must still be within the
        // source.
        if(i < 0 || i >= length)
            throw new IndexOutOfBoundsException((new StringBuilder()).append("invalid index: ").append(i).toString());
        else
            return resolveSource().byteAt(offset + i);
    }

    @Override
    public final void clear()
    {
        // Only drops the reference; the shared source is not cleared.
        source = null;
    }

    @Override
    public final byte[] toByteArray()
    {
        return resolveSource().copyToBytes2(offset, length);
    }

    @Override
    public final int size()
    {
        return length;
    }

    @Override
    public final void writeTo(OutputStream outputstream)
        throws IOException
    {
        InputStream inputstream = createInputStream();
        try
        {
            IoUtil.copy(inputstream, outputstream);
        }
        finally
        {
            IoUtil.closeQuietly(inputstream);
        }
    }

    // Replaces the source by its own slice when the source asks for it; the range then starts at 0.
    private RoBinary resolveSource()
    {
        if(source instanceof SliceableRoBinary)
        {
            SliceableRoBinary sliceablerobinary = (SliceableRoBinary)source;
            if(sliceablerobinary.shouldSlice())
            {
                // After slicing, offset is 0 but length stays the same, so later reads address the
                // slice directly.
                source = (RoBinary)sliceablerobinary.slice(offset, length);
                offset = 0;
            }
        }
        return source;
    }

    @Override
    public final boolean isFileBacked()
    {
        // Throws NullPointerException after clear().
        return source.isFileBacked();
    }

    @Override
    public String toString()
    {
        return (new StringBuilder()).append("PartialRobinary>").append(String.format("%d:%d", new Object[] {
            Integer.valueOf(offset), Integer.valueOf(length)
        })).append(source).toString();
    }

    private RoBinary source;
    private int offset;
    private int length;
}
