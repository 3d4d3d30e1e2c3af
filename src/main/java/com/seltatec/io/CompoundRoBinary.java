/*
 * Presents several read-only binaries as one continuous sequence. size adds up the parts, and
 * byteAt walks them to find the part that holds an index. Range copies, full copies and writes go
 * through a stream built from the same parts. Clearing and the file-backed test are passed on to
 * the parts.
 */
package com.seltatec.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Read-only binary made of several binaries laid end to end.
 */
public class CompoundRoBinary extends RoBinary
{

    public CompoundRoBinary(RoBinary... parts)
    {
        // The varargs array is kept as given, so the caller fixes the parts and their order;
        // calling with no parts gives a binary of size 0.
        binaries = parts;
    }

    @Override
    public final byte[] copyToBytes2(int offset, int length)
    {
    	// Skips and reads repeat until the range is covered; bytes past the end of the chained
    	// stream stay zero.
    	byte buffer[] = new byte[length];
        InputStream in = createInputStream();
        try
        {
            // When skip makes no progress, one byte is read instead, and end of stream ends the
            // skipping early. Example: offset 5 on a stream that never skips advances by five
            // single-byte reads.
            while(offset > 0)
            {
                long skipped = in.skip(offset);
                if(skipped <= 0)
                {
                    if(in.read() < 0)
                        break;
                    skipped = 1;
                }
                offset -= skipped;
            }
            int off = 0;
            while(off < length)
            {
                int n = in.read(buffer, off, length - off);
                if(n < 0)
                    break;
                off += n;
            }
        }
        catch(IOException ioexception)
        {
            throw new RuntimeException(ioexception);
        }
        finally
        {
            IoUtil.closeQuietly(in);
        }
        return buffer;
    }

    @Override
    public final InputStream createInputStream()
    {
        return new ChainedBinaryInputStream(binaries);
    }

    @Override
    public final void clear()
    {
        RoBinary parts[] = binaries;
        int partCount = parts.length;
        for(int j = 0; j < partCount; j++)
        {
            RoBinary part = parts[j];
            part.clear();
        }
    }

    @Override
    public final byte byteAt(int index)
    {
        RoBinary parts[] = binaries;
        int partCount = parts.length;
        for(int k = 0; k < partCount; k++){
        	int partSize = parts[k].size();
            // The index is rebased into each part in turn. Example: parts of sizes 4 and 6 with
            // index 7: 7 is not below 4, so it becomes 3, and byte 3 of the second part is
            // returned.
            if(index < partSize)
                return parts[k].byteAt(index);
            index -= partSize;
        }

        throw new IndexOutOfBoundsException();
    }

    @Override
    public final byte[] toByteArray()
    {
        return readAll();
    }

    @Override
    public final int size()
    {
        int total = 0;
        RoBinary parts[] = binaries;
        int partCount = parts.length;
        for(int k = 0; k < partCount; k++)
        {
            int partSize = parts[k].size();
            // Parts reporting a size of zero or less add nothing to the total.
            if(partSize > 0)
                total += partSize;
        }

        return total;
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

    @Override
    public final boolean isFileBacked()
    {
        for(int i = 0; i < binaries.length; i++)
            if(binaries[i].isFileBacked())
                return true;

        return false;
    }

    private RoBinary binaries[];
}
