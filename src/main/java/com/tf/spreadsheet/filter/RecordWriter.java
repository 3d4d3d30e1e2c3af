/*
 * Writes little-endian values into a caller-supplied byte array at a moving cursor, m_nOffset.
 * Most methods write at the cursor and advance it; the overloads taking an explicit index write
 * there and leave the cursor alone, so a field can be filled in after later data. Nothing grows
 * the array, so the caller must size m_bBuf for the record or an ArrayIndexOutOfBoundsException
 * results.
 */
package com.tf.spreadsheet.filter;

public class RecordWriter
{
    public byte[] m_bBuf;
    public int m_nOffset;

    /**
     * Puts the record type in bytes 0 and 1, low byte first, and moves the cursor to 4 so data
     * follows a four-byte header; bytes 2 and 3 are not written here.
     */
    public void writeHeader(short rectype) {
        m_bBuf[0] = (byte)(rectype);
        m_bBuf[1] = (byte)(rectype >> 8);
        m_nOffset = 4;
    }

    public void writeLong(long data) {
        m_bBuf[m_nOffset++] = (byte)( data & 0x00FF );
        m_bBuf[m_nOffset++] = (byte)((data >> 8) & 0x00FF );
        m_bBuf[m_nOffset++] = (byte)((data >> 16) & 0x00FF );
        m_bBuf[m_nOffset++] = (byte)((data >> 24) & 0x00FF );
        m_bBuf[m_nOffset++] = (byte)((data >> 32) & 0x00FF );
        m_bBuf[m_nOffset++] = (byte)((data >> 40) & 0x00FF );
        m_bBuf[m_nOffset++] = (byte)((data >> 48) & 0x00FF );
        m_bBuf[m_nOffset++] = (byte)((data >> 56) & 0x00FF );
    }

    /**
     * Writes only the low four bytes of data, so for values in int range it produces the same
     * bytes as writeInt(int).
     */
    public void writeInt(long data) {
        m_bBuf[m_nOffset++] = (byte)( data & 0x000000FF );
        m_bBuf[m_nOffset++] = (byte)((data >> 8) & 0x000000FF );
        m_bBuf[m_nOffset++] = (byte)((data >> 16) & 0x000000FF );
        m_bBuf[m_nOffset++] = (byte)((data >> 24) & 0x000000FF );
    }

    public void writeShort(long data) {
        m_bBuf[m_nOffset++] = (byte)( data & 0x00FF );
        m_bBuf[m_nOffset++] = (byte)((data >> 8) & 0x00FF );
    }

    public void writeByte(long data) {
        m_bBuf[m_nOffset++] = (byte)( 0x00FF & data );
    }

    public void writeInt(int bc) {
        m_bBuf[m_nOffset++] = (byte)( bc & 0x000000FF );
        m_bBuf[m_nOffset++] = (byte)((bc >> 8) & 0x000000FF );
        m_bBuf[m_nOffset++] = (byte)((bc >> 16) & 0x000000FF );
        m_bBuf[m_nOffset++] = (byte)((bc >> 24)& 0x000000FF );
    }

    public void writeShort(int bc) {
        m_bBuf[m_nOffset++] = (byte)( bc & 0x00FF );
        m_bBuf[m_nOffset++] = (byte)((bc >> 8) & 0x00FF );
    }

    public void writeByte(int data) {
        m_bBuf[m_nOffset++] = (byte)data;
    }

    public void write(byte bc) {
        m_bBuf[m_nOffset++] = bc;
    }

    /**
     * Writes at index m_nOff without moving the cursor, as do the other overloads that take an
     * index.
     */
    public void write(byte bc, int m_nOff) {
        m_bBuf[m_nOff] = bc;
    }

    public void write(boolean bc) {
        m_bBuf[m_nOffset++] = (byte)(bc ? 1 : 0);
    }

    public void write(short bc) {
        m_bBuf[m_nOffset++] = (byte)(bc);
        m_bBuf[m_nOffset++] = (byte)(bc>>8);
    }

    public void write(short bc, int m_nOff) {
        m_bBuf[m_nOff] = (byte)(bc);
        m_bBuf[m_nOff+1] = (byte)(bc>>8);
    }

    /**
     * Write int value in little endian format.
     */
    public void write(int bc) {
        m_bBuf[m_nOffset++] = (byte)(bc);
        m_bBuf[m_nOffset++] = (byte)(bc>>8);
        m_bBuf[m_nOffset++] = (byte)(bc>>16);
        m_bBuf[m_nOffset++] = (byte)(bc>>24);
    }
    public void write(int bc, int offset) {
        m_bBuf[offset++] = (byte)(bc);
        m_bBuf[offset++] = (byte)(bc>>8);
        m_bBuf[offset++] = (byte)(bc>>16);
        m_bBuf[offset++] = (byte)(bc>>24);
    }
    /**
     * Stores the IEEE 754 bit pattern of the double as eight little-endian bytes through
     * write(long).
     */
    public void write(double bc) {
        write(Double.doubleToLongBits(bc));
    }

    /**
     * Write long value in little endian format.
     */
    public void write(long bc) {
        m_bBuf[m_nOffset++] = (byte)(bc);
        m_bBuf[m_nOffset++] = (byte)(bc>>>8);
        m_bBuf[m_nOffset++] = (byte)(bc>>>16);
        m_bBuf[m_nOffset++] = (byte)(bc>>>24);
        m_bBuf[m_nOffset++] = (byte)(bc>>>32);
        m_bBuf[m_nOffset++] = (byte)(bc>>>40);
        m_bBuf[m_nOffset++] = (byte)(bc>>>48);
        m_bBuf[m_nOffset++] = (byte)(bc>>>56);
    }

    public void write(byte ac[]) {
        write(ac, ac.length);
    }

    public void write(byte ac[], int size) {
        System.arraycopy(ac, 0, m_bBuf, m_nOffset, size);
        m_nOffset += size;
    }

    public void write(byte ac[], int offset, int size) {
        System.arraycopy(ac, offset, m_bBuf, m_nOffset, size);
        m_nOffset += size;
    }

    /**
     * Keeps only the low byte of each of the first l chars, so a char of 0x0141 is stored as 0x41.
     */
    public void write(char ac[], int l) {
        for (int i = 0; i < l; i++)
            m_bBuf[m_nOffset + i] = (byte)ac[i];
        m_nOffset += l;
    }

    public void write(short ac[]) {
        write(ac, ac.length);
    }

    public void write(short ac[], int l) {
        for (int i = 0; i < l; i++) {
            short n = ac[i];
            m_bBuf[m_nOffset++] = (byte)(n);
            m_bBuf[m_nOffset++] = (byte)(n >>> 8);
        }
    }

    /**
     * Stores red, green, blue and a zero pad byte, the layout readRGB in BinaryRecordBuffer reads
     * back; 0x123456 becomes 12 34 56 00.
     */
    public void writeRGB(int rgbcode)
    {
        write((byte)((rgbcode >> 16) & 0x00FF));
        write((byte)((rgbcode >> 8) & 0x00FF));
        write((byte)(rgbcode & 0x00FF));
        write((byte)(0x00));
    }
    /**
     * Convert iFont to IBIDFFONT and write it.
     */
    public void writeFontIndex(int iFont, int nBiff)
    {
        // Indexes 4 and up shift by one, so 3 stays 3 and 4 becomes 5; UnicodeStringReader undoes
        // this by decrementing font values above 4.
        if (iFont >= 4) {
            ++iFont;
        }
        // nBiff above 1 writes two bytes, otherwise one byte holding the low eight bits.
        if (nBiff > 1) {
            write((short)iFont);
        } else {
            write((byte)iFont);
        }
    }

    /**
     * Advances the cursor only; the skipped bytes keep whatever the array already held.
     */
    public void skip(int size)    {
        m_nOffset += size;
    }

    public int getOffset() {
        return m_nOffset;
    }

    /**
     * Unlike skip(int), fills the gap by writing the low byte of value size times.
     */
    public void skip(int size, int value)    {
        for (int i = 0; i < size; i++)
            write((byte)value);
    }
}
