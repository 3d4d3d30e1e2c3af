/*
 * Reads metafile data as little-endian numbers, points, rectangles, colours and strings from a
 * buffered stream. Every byte passes through read(). When a limit is set, read() counts it down
 * and throws InvalidMetaFileException once the limit is passed. A caller sets the limit to a
 * record's size with setLimit, reads the fields, then calls skipRemains, which discards unread
 * bytes and clears the limit.
 */
package com.tf.common.imageutil.mf;

import com.tf.common.imageutil.mf.data.Dim;
import com.tf.common.imageutil.mf.data.MFColor;
import com.tf.common.imageutil.mf.data.MFPoint;
import com.tf.common.imageutil.mf.data.MFPointF;
import com.tf.common.imageutil.mf.data.MFRect;
import com.tf.common.imageutil.mf.data.MFRectF;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Buffered stream that reads little-endian primitive data with an optional byte limit.
 */
public final class LittleEndianInputStream extends BufferedInputStream {
  
    private boolean hasLimit = false;
    /**
     * Bytes still allowed; it only matters while hasLimit is true, and it becomes -1 when a read
     * overruns.
     */
    private int remains;

    
    /**
     * Constructor.
     * 
     * @param in the underlying stream
     */
    public LittleEndianInputStream(InputStream in) {
    	super(in);
    }

    private final short read16Bits() throws IOException {
        int b0, b1;

        b0 = read();
        b1 = read();

        // If either read returned -1 at end of stream, the OR is negative.
        if ((b0 | b1) < 0) {
            throw new EOFException();
        }

        // The first byte is the low one: bytes 0x34, 0x12 give 0x1234; bytes 0xFF, 0xFF give -1
        // after the cast to short.
        int down = (b0 << 0) + (b1 << 8);

        // LITTLE ENDIAN
        return (short)(down);
    }

    private final int read32Bits() throws IOException {
        int b0, b1, b2, b3;

        b0 = read();
        b1 = read();
        b2 = read();
        b3 = read();

        if ((b0 | b1 | b2 | b3) < 0) {
            throw new EOFException();
        }

        // Bytes 0x01 0x00 0x00 0x00 give 1; a top byte of 0x80 or more makes the int negative,
        // which readUnsignedInt undoes.
        int down = (b0 << 0) + (b1 << 8) + (b2 << 16) + (b3 << 24);

        // LITTLE ENDIAN
        return (down);
    }

    public final int getRemains() {
        return remains;
    }

    @Override
    public final int read() throws IOException {
        // The count is decremented before the underlying read, so the byte that passes the limit
        // is never consumed.
        if (hasLimit) {
            if (--remains < 0)
                throw new InvalidMetaFileException("Limit exceed!");
        }
        return super.read();
    }

    public final String readAsciiString(int size) throws IOException {
        // The starting capacity is capped by the bytes left, and floored at 0 in case size is
        // negative.
        StringBuffer buffer = new StringBuffer(hasLimit ? Math.max(0, Math.min(size, remains)) : 16);
        int i = 0;
        // Stops after size bytes or at the first zero byte, whichever comes first; the zero is
        // consumed but bytes after it are not.
        while (i++ < size) {
            byte b = readByte();
            if (b == 0) {
                break;
            }
            // Each byte is widened without sign, so values 0x80 to 0xFF map to Latin-1 chars.
            buffer.append((char) (b & 0xFF));
        }

        String string = buffer.toString();
        if (string == null) {
            string = "";
        }
        return string;
    }
    
    public final boolean readBoolean() throws IOException {
    	// Any nonzero byte counts as true.
    	return readByte() != 0;
    }

    public final byte readByte() throws IOException {
        int ch = read();
        if (ch < 0) {
            throw new EOFException();
        }
        return (byte) (ch);
    }

    public final byte[] readByte(int cnt) throws IOException {
        return readBytes(cnt);
    }

    private byte[] readBytes(int cnt) throws IOException {
        // A negative count, or one larger than the bytes left, is rejected before any array is
        // allocated.
        if (cnt < 0 || (hasLimit && cnt > remains)) {
            throw new InvalidMetaFileException("Limit exceed!");
        }
        if (hasLimit) {
            byte[] buf = new byte[cnt];
            readByteArray(buf);
            return buf;
        }
        // With no limit the length can't be checked, so the buffer starts at most 8192 bytes and
        // grows as bytes arrive; a short stream ends in EOFException.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(cnt, 8192));
        for (int i = 0; i < cnt; i++) {
            out.write(readByte());
        }
        return out.toByteArray();
    }

    public final void readByteArray(byte[] byteArray) throws IOException {
        for (int i=0, num=byteArray.length; i<num; i++) {
            byteArray[i] = readByte();
        }
    }
    
	public final MFColor readColorRef() throws IOException {
		// Reads three unsigned bytes in stream order, then skips a fourth, so a colour takes 4
		// bytes.
		MFColor color = new MFColor(readUnsignedByte(), readUnsignedByte(), readUnsignedByte());
		readByte();
		return color;
	}

    public final int readDWORD() throws IOException {
        return read32Bits();
    }

    public final float readFloat() throws IOException {
        // Reinterprets the little-endian 32 bits as an IEEE float.
        return Float.intBitsToFloat(readInt());
    }
    
    public final int readInt() throws IOException {
        return read32Bits();
    }

    public final MFPointF readPoint2DDoubleL() throws IOException {
        int x = readDWORD();
        int y = readDWORD();

        // The 32-bit integers are widened into a floating-point point.
        return new MFPointF(x, y);
    }
    
    public final MFPointF readPoint2DDoubleS() throws IOException {
        short x = readWORD();
        short y = readWORD();

        return new MFPointF(x, y);
    }
    
    public final MFPoint readPointL() throws IOException {
        int x = readDWORD();
        int y = readDWORD();

        return new MFPoint(x, y);
    }

    /**
     * Signed.
     * point of two 16-bit values.
     * 
     * @return the point read
     * @throws IOException
     */
    public final MFPoint readPointS() throws IOException {
        short x = readWORD();
        short y = readWORD();

        return new MFPoint(x, y);
    }

    public final MFRectF readRect2DDoubleL() throws IOException {
        int left = readDWORD();
        int top = readDWORD();
        int right = readDWORD();
        int bottom = readDWORD();

        return new MFRectF(left, top, right, bottom);
    }

    public final MFRect readRectL() throws IOException {
        int left = readDWORD();
        int top = readDWORD();
        int right = readDWORD();
        int bottom = readDWORD();

        return new MFRect(left, top, right, bottom);
    }

    /**
     * Signed.
     * LONG
     * 64 bit.
     */
    public final Dim readSizeL() throws IOException {
        // Java evaluates the arguments left to right, so the first DWORD read becomes the first
        // constructor argument.
        return new Dim(readDWORD(), readDWORD());
    }

    public final String readString(int cnt) throws IOException {
        byte[] bytes = readBytes(cnt);

        String o;
        try {
            // Decodes the bytes as Cp1252; if decoding fails, the method returns "" instead of
            // throwing.
            o = new String(bytes, "Cp1252");
            if (o == null) {
                o = "";
            }
        } catch (Exception e) {
            o = "";
        }

        return o;
    }

    public final int readUnsignedByte() throws IOException {
        int ch = read();
        if (ch < 0) {
            throw new EOFException();
        }
        return (ch);
    }

    public final long readUnsignedInt() throws IOException {
        long i = read32Bits();
        // Masking keeps the value unsigned: bytes FF FF FF FF give int -1, which becomes
        // 4294967295.
        return i & 0xffffffffL;
    }

    public final short readWORD() throws IOException {
        return read16Bits();
    }

    /**
     * Sets the number of bytes that may still be read; a negative value removes the limit.
     *
     * @param limit
     */
    public final void setLimit(int limit) {
        // Removing the limit leaves remains unchanged, and getRemains still returns the old count.
        if (limit < 0) {
            hasLimit = false;
        } else {
            hasLimit = true;
            this.remains = limit;
        }
    }

    public final void skipRemains() throws IOException {
        if (hasLimit && remains != 0) {
            int skip = 0;
            // Loops because skip may discard fewer bytes than asked, and stops when skip returns 0
            // at the end of the stream; skip does not go through read(), so remains is reduced by
            // hand.
            while (remains != 0 && (skip = (int) skip(remains)) != 0) {
            	remains -= skip;
            }
        }
        // The limit is cleared even if the stream ended before every remaining byte was skipped.
        hasLimit = false;
    }
}
