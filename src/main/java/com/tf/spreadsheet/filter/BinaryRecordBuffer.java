package com.tf.spreadsheet.filter;

import com.tf.spreadsheet.doc.util.CoordinateUtil;

import java.awt.Color;

public class BinaryRecordBuffer {    
    public byte[] m_bBuf;

    public int m_nOffset;
    public int m_nRecordLength;
    public int m_nRecordType;

    public final int readByte()
    {
        return (m_bBuf[m_nOffset++] & 0xFF);
    }
    /**
     * read byte and not change offset.
     */
    public final int peakByte() {
        return (m_bBuf[m_nOffset] & 0xFF);
    }
    /**
     * read byte and not change offset.
     */
    public final int readByte(int start) {
        return (m_bBuf[start] & 0xFF);
    }
    public final byte[] read(int nLength)
    {
        byte[] ab = new byte[nLength];
        System.arraycopy(m_bBuf, m_nOffset, ab, 0, nLength);
        m_nOffset += nLength;
        return ab;
    }
    public final int readShort()
    {
        int nVal = (m_bBuf[m_nOffset] & 0xFF) |
                   ((m_bBuf[m_nOffset + 1] & 0xFF) << 8);
        m_nOffset += 2;
        return nVal;
    }
    /**
     * Read two bytes and not change offset. 
     */
    public final int readShort(int start) {
        return (m_bBuf[start] & 0xFF) |
                ((m_bBuf[start + 1] & 0xFF) << 8);
    }
    public final int readInt()
    {
        int nVal = (m_bBuf[m_nOffset] & 0xFF) |
                   ((m_bBuf[m_nOffset + 1] & 0xFF) << 8) |
                   ((m_bBuf[m_nOffset + 2] & 0xFF) << 16) |
                   ((m_bBuf[m_nOffset + 3] & 0xFF) << 24);
        m_nOffset += 4;
        return nVal;
    }
    /**
     * Same as readInt.<br>
     * But, not change offset.
     */
    public final int readInt(int start) {
        return (m_bBuf[start] & 0xFF) |
                ((m_bBuf[start + 1] & 0xFF) << 8) |
                ((m_bBuf[start + 2] & 0xFF) << 16) |
                ((m_bBuf[start + 3] & 0xFF) << 24);
    }
    public final double readRK()
    {
        double dVal;
        //RK is a 32 bit packed float using the top 30 bits, and the float bits re-arranged
        //so as to strip the lower 32 bits  */
        int nRK = readInt();
        if ((nRK & 0x02) != 0)
            dVal = nRK >> 2;    //shift right 2 bits, and smear sign backwards
        else
            dVal = Double.longBitsToDouble((long)(nRK & 0xFFFFFFFC) << 32);
        if ((nRK & 0x01) != 0)
            dVal = dVal  / 100.0;
        return dVal;
    }
    public final double readDouble()
    {
        double dVal = Double.longBitsToDouble(readLong());
        if (!Double.isNaN(dVal))
            dVal = CoordinateUtil.normalizeDouble(dVal);
        return dVal;
    }
    public final long readLong()
    {
        long nVal = ((m_bBuf[m_nOffset] & 0xFFL) |
                ((m_bBuf[m_nOffset + 1] & 0xFFL) << 8) |
                ((m_bBuf[m_nOffset + 2] & 0xFFL) << 16) |
                ((m_bBuf[m_nOffset + 3] & 0xFFL) << 24)) & 0x00FFFFFFFFL |
                ((m_bBuf[m_nOffset + 4] & 0xFFL) |
                ((m_bBuf[m_nOffset + 5] & 0xFFL) << 8) |
                ((m_bBuf[m_nOffset + 6] & 0xFFL) << 16)| ((long) m_bBuf[m_nOffset + 7] << 24)) << 32;

        m_nOffset += 8;

        return nVal;
    }

    public int readRow() {
        return readShort();
    }

    public int readCol() {
        return readShort();
    }
    /**
     * Read RGB and returns RGB value.
     * @return RGB value of RGB. (RRRRRRRRGGGGGGGGBBBBBBBB)
     */
    public final int readRGB()
    {
        int R = readByte() & 0xFF;
        int G = readByte() & 0xFF;
        int B = readByte() & 0xFF;

        skip(1);

        return (new Color(R, G, B)).getRGB();
    }

    /**
     * Skip length bytes.
     * @param length number of bytes to skip.
     */
    public final void skip(int length) {
        m_nOffset += (length > 0) ? length : -length;
    }

    public boolean isNotEOF() {
        return (m_nRecordLength + 4) <= m_nOffset;
    }

    public int getPos() {
        return m_nOffset;
    }

    /**
     * This is for random access.
     */
    public void setPos(int index) {
        m_nOffset = index;
    }

    /**
     * Returns current record type.
     */
    public int getRecordType() {
        return m_nRecordType;
    }

    /**
     * Returns current record length.
     */
    public int getRecordLength() {
        return m_nRecordLength;
    }

    /**
     * Returns inner byte array where current record data is stored.
     */
    public byte[] getRecord() {
        return m_bBuf;
    }
}
