package com.tf.spreadsheet.filter.biff;

/** Used to contain the whole data within a Multiple-Record
 *
 */
public final class ByteArrayBuffer {
	/** The byte array itself.
	 * 
	 */
	public byte[] data;
	
	/** The number of bytes appended so far.
	 * 
	 */
	public int size;
	
	/** Constructor with buffer size.
	 * 
	 * @param initSize
	 */
	public ByteArrayBuffer(int initSize) {
		size = 0;
		data = new byte[initSize];
	}
	
	/** Append source[position:position+length] to the buffer.
	 * 
	 * @param source
	 * @param position
	 * @param length
	 */
	public final void append(byte[] source, int position, int length)  {
		System.arraycopy(source, position, data, size, length);
		size += length;
	}
}
