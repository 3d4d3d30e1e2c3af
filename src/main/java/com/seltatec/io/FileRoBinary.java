/*
 * Serves a read-only binary from a file. Range copies and single bytes go through a
 * RandomAccessFile that is opened on first need and kept open until clear closes it. Streams and
 * writeTo open their own new readers of the file each time, so they do not move that shared file
 * position. size is the file's current length, read on every call.
 */
package com.seltatec.io;

import com.tf.base.DebugFlags;
import com.tf.io.SeekableFileInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class FileRoBinary extends RoBinary
{

    public FileRoBinary(File file)
    {
        super();
        srcFile = null;
        raf = null;
        if(DebugFlags.isEnabled())
            DebugFlags.log((new StringBuilder()).append("FileRoBinary created for ").append(file).toString());
        srcFile = file;
        // This sets the inherited path field, which getFilePath returns.
        path = file.getAbsolutePath();
    }

    private void openRaf()
    {
        try
        {
            raf = new RandomAccessFile(srcFile, "r");
        }
        catch(FileNotFoundException filenotfoundexception)
        {
            // A missing or unreadable file shows up as an unchecked RuntimeException on the first
            // random read, not at construction.
            throw new RuntimeException(filenotfoundexception);
        }
    }

    @Override
    public final byte[] copyToBytes2(int offset, int length)
    {
    	if(DebugFlags.verbose)
    		DebugFlags.logVerbose((new StringBuilder()).append("copyToBytes(").append(offset).append(",").append(length).append(")").toString());
    	if(raf == null)
    		openRaf();
    	byte[] data = new byte[length];
    	try
    	{
    		raf.seek(offset);
    		// Reading starts at absolute file position offset; the returned array always has
    		// length elements, and any the read does not fill stay zero.
    		raf.read(data, 0, length);
    	} catch (IOException ioexception)
    	{
    		throw new RuntimeException(ioexception);
    	}

        return data;
    }

    @Override
    public final InputStream createInputStream()
    {
        if(DebugFlags.isEnabled())
            DebugFlags.log((new StringBuilder()).append("FileRoBinary.createInputStream() on ").append(srcFile).toString());
        return new SeekableFileInputStream(srcFile);
    }

    @Override
    public final void clear()
    {
        if(raf != null)
            try
            {
                raf.close();
                // raf is reset only after a successful close; the next random read then reopens
                // the file.
                raf = null;
            }
            catch(IOException ioexception)
            {
                ioexception.printStackTrace();
            }
    }

    @Override
    public final byte byteAt(int index)
    {
        if(raf == null)
            openRaf();
        try
        {
            if(DebugFlags.verbose)
                DebugFlags.logVerbose((new StringBuilder()).append("calling RandomAccessFile.seek(").append(index).append(")").toString());
            raf.seek(index);
            // Past the end of the file read returns -1, which the cast turns into byte -1, the
            // same value as a stored 0xFF.
            return (byte)raf.read();
        }
        catch(IOException ioexception)
        {
            throw new RuntimeException(ioexception);
        }
    }

    @Override
    public final byte[] toByteArray()
    {
    	if(DebugFlags.verbose)
    		DebugFlags.logVerbose("calling copyToBytes()");
    	return readAll();
    }

    @Override
    public final int size()
    {
        return (int)srcFile.length();
    }

    @Override
    public final void writeTo(OutputStream out)
        throws IOException
    {
        FileInputStream fis = new FileInputStream(srcFile);
        IoUtil.copy(fis, out);
        fis.close();
    }

    public static FileRoBinary create(File file)
    {
        return new FileRoBinary(file);
    }

    public final String getFilePath()
    {
        return path;
    }

    public File srcFile;
    private RandomAccessFile raf;
}
