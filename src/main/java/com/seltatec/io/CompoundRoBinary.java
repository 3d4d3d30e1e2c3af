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
        // Parts are read in array order; part 0 supplies the first bytes.
        binaries = parts;
    }

    @Override
    public final byte[] copyToBytes2(int i, int j)
    {
    	// Skips and reads repeat until the range is covered; bytes past the end of the chained
    	// stream stay zero.
    	byte buffer[] = new byte[j];
        InputStream inputstream = createInputStream();
        try
        {
            while(i > 0)
            {
                long skipped = inputstream.skip(i);
                if(skipped <= 0)
                {
                    if(inputstream.read() < 0)
                        break;
                    skipped = 1;
                }
                i -= skipped;
            }
            int off = 0;
            while(off < j)
            {
                int n = inputstream.read(buffer, off, j - off);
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
            IoUtil.closeQuietly(inputstream);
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
        // Clears every part, so each part is unusable afterwards.
        RoBinary parts[] = binaries;
        int i = parts.length;
        for(int j = 0; j < i; j++)
        {
            RoBinary robinary = parts[j];
            robinary.clear();
        }
    }

    @Override
    public final byte byteAt(int i)
    {
        RoBinary parts[] = binaries;
        int j = parts.length;
        for(int k = 0; k < j; k++){
        	int l = parts[k].size();
            if(i < l)
                return parts[k].byteAt(i);
            // Moves the index into the next part's range. Example: with sizes 4 and 6, index 5
            // reads byte 1 of the second part.
            i -= l;
        }

        // Reached when the index is at or past the total size.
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
        int i = 0;
        RoBinary parts[] = binaries;
        int j = parts.length;
        for(int k = 0; k < j; k++)
        {
            int l = parts[k].size();
            // Parts reporting a size of zero or less add nothing.
            if(l > 0)
                i += l;
        }

        return i;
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

    @Override
    public final boolean isFileBacked()
    {
        // True as soon as any part is file-backed.
        for(int i = 0; i < binaries.length; i++)
            if(binaries[i].isFileBacked())
                return true;

        return false;
    }

    private RoBinary binaries[];
}
