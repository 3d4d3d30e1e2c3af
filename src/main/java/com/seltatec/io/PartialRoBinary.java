/*
 * Presents a window of length bytes, starting at offset, inside another read-only binary. Each
 * data read first calls resolveSource, which may swap the source for a slice of itself and reset
 * the offset to 0; indexes are then shifted by the current offset. size reports the window length
 * alone. clear only drops the reference and leaves the source untouched.
 */
package com.seltatec.io;

import com.tf.base.DebugFlags;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PartialRoBinary extends RoBinary
{

    public PartialRoBinary(RoBinary binary, int start, int count)
    {
        source = null;
        offset = 0;
        length = 0;
        source = binary;
        offset = start;
        length = count;
        // Offset and count are not checked against the source here; a bad range shows up only when
        // data is read.
        if(source == null)
            throw new RuntimeException("PartialRoBinary's source can not be null");
        else
            return;
    }

    @Override
    public final byte[] copyToBytes2(int start, int count)
    {
        byte data[] = null;
        if(DebugFlags.verbose)
            DebugFlags.logVerbose((new StringBuilder()).append("calling copyToBytes(").append(start).append(",").append(count).append(")").toString());
        RoBinary resolved = resolveSource();
        int sourceSize = resolved.size();
        // The request is shifted into source coordinates. Example: offset 10, start 2, count 4 reads
        // source bytes 12 to 15.
        int sourceStart = offset + start;
        // out-of-range requests yield null
        if(sourceSize >= sourceStart && sourceSize >= sourceStart + count)
        {
            try
            {
                // A failure inside the source is printed, and the method then returns null, just
                // as for an out-of-range request.
                data = resolved.copyToBytes2(sourceStart, count);
            }
            catch(Exception exception)
            {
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
            // The stream is built from the resolved source, so after slicing it reads from offset
            // 0 of the slice.
            rangeinputstream = new RangeInputStream(robinary, offset, length);
        }
        catch(IOException ioexception)
        {
            throw new RuntimeException(ioexception);
        }
        return rangeinputstream;
    }

    @Override
    public final byte byteAt(int index)
    {
        // Only the index is checked against this view; offset plus index must still be within the
        // source.
        if(index < 0 || index >= length)
            throw new IndexOutOfBoundsException((new StringBuilder()).append("invalid index: ").append(index).toString());
        else
            return resolveSource().byteAt(offset + index);
    }

    @Override
    public final void clear()
    {
        // After this, reads that reach the source throw NullPointerException, while size still
        // reports the window length.
        source = null;
    }

    @Override
    public final byte[] toByteArray()
    {
        // Unlike copyToBytes2, this does no range check and lets any failure of the source reach
        // the caller.
        return resolveSource().copyToBytes2(offset, length);
    }

    @Override
    public final int size()
    {
        return length;
    }

    @Override
    public final void writeTo(OutputStream out)
        throws IOException
    {
        InputStream in = createInputStream();
        try
        {
            IoUtil.copy(in, out);
        }
        finally
        {
            IoUtil.closeQuietly(in);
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
                source = (RoBinary)sliceablerobinary.slice(offset, length);
                // The slice already begins at the old offset, so keeping that offset would shift
                // every read twice.
                offset = 0;
            }
        }
        return source;
    }

    @Override
    public final boolean isFileBacked()
    {
        return source.isFileBacked();
    }

    @Override
    public String toString()
    {
        // Example: offset 10 and length 4 print "PartialRobinary>10:4" followed by the source's
        // own text.
        return (new StringBuilder()).append("PartialRobinary>").append(String.format("%d:%d", new Object[] {
            Integer.valueOf(offset), Integer.valueOf(length)
        })).append(source).toString();
    }

    private RoBinary source;
    private int offset;
    private int length;
}
