/*
 * Passes every write on to the wrapped stream and adds the number of bytes to count, which
 * BiffRecordWriter reads alongside the stream itself; close is passed on as well.
 */
package com.tf.spreadsheet.filter.biff;

import java.io.IOException;
import java.io.OutputStream;

/** Knows how many bytes written to its contained output
 *
 */
public final class CountingOutputStream extends OutputStream 
{

	OutputStream out;
	
	/**
	 * written byte count
	 */
	int count;
	
	CountingOutputStream(OutputStream out)
	{
		this.out = out;
	}

	public final void write(byte[] bytes) 
		throws IOException
	{
		out.write(bytes);
		count += bytes.length;
	}

	public final void write(int i) throws IOException {
		out.write(i);
		count += 1;
	}
	
	public final void write(byte[] byteArray, int off, int len) 
		throws IOException {
		out.write(byteArray, off, len);
		count += len; 
	}
	
	public final void close() throws IOException 
	{
		out.close();
	}
}
