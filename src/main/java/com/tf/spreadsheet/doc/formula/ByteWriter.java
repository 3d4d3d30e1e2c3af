package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.IndexedRange;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.SheetLimits;

import java.io.UnsupportedEncodingException;

/**
 * Reads and writes the bytes of a formula (little-endian) at a position: numbers, strings, and
 * the coordinates of references, each an int whose bit 31 says the coordinate is relative. The
 * sheets of a 3-D reference are one extern-sheet index of the book (2 bytes). A writer's buffer
 * grows as it is written; size is the number of bytes written (or read) so far.
 */
public final class ByteWriter {

    private static final int RELATIVE = 0x80000000;

    private final SheetDocument document;
    /** The sheet limits of the book, for the callers that check shifted references. */
    public final SheetLimits limits;
    private byte[] data;
    /** The read and write position. */
    public int pos;
    /** The number of bytes the buffer holds. */
    public int size;

    public ByteWriter(SheetDocument document) {
        this(document, 64);
    }

    public ByteWriter(SheetDocument document, int capacity) {
        this.document = document;
        this.limits = document;
        this.data = new byte[Math.max(capacity, 0)];
    }

    /** Reads (and rewrites in place) the given bytes. */
    public ByteWriter(SheetDocument document, byte[] data) {
        this.document = document;
        this.limits = document;
        setData(data);
    }

    /** Empties the buffer for the next write. */
    public void reset() {
        this.pos = 0;
        this.size = 0;
    }

    public void setData(byte[] data) {
        this.data = data != null ? data : new byte[0];
        this.pos = 0;
        this.size = this.data.length;
    }

    /** The buffer itself; it may be longer than {@link #size}. */
    public byte[] getBytes() {
        return data;
    }

    /** Reads the formula's two-byte token length (its callers then read the tokens up to it plus 2). */
    public int getLength() {
        return readUnsignedShort();
    }

    /** A copy of the bytes written. */
    public byte[] toByteArray() {
        byte[] bytes = new byte[size];
        System.arraycopy(data, 0, bytes, 0, size);
        return bytes;
    }

    /** Moves the position; moving past the end while writing reserves the bytes. */
    public void skip(int count) {
        pos += count;
        if (pos > size) {
            ensure(0);
        }
    }

    private void ensure(int count) {
        int end = pos + count;
        if (end > data.length) {
            byte[] grown = new byte[Math.max(end, data.length * 2 + 16)];
            System.arraycopy(data, 0, grown, 0, size);
            data = grown;
        }
        if (end > size) {
            size = end;
        }
    }

    // ------------------------------------------------------------------ writing

    public void writeByte(byte value) {
        ensure(1);
        data[pos++] = value;
    }

    public void write(byte value) {
        writeByte(value);
    }

    public void writeShort(short value) {
        ensure(2);
        data[pos++] = (byte) value;
        data[pos++] = (byte) (value >> 8);
    }

    public void write(short value) {
        writeShort(value);
    }

    public void writeUnsignedShort(int value) {
        writeShort((short) value);
    }

    public void writeInt(int value) {
        ensure(4);
        data[pos++] = (byte) value;
        data[pos++] = (byte) (value >> 8);
        data[pos++] = (byte) (value >> 16);
        data[pos++] = (byte) (value >> 24);
    }

    public void write(int value) {
        writeInt(value);
    }

    /** Reserved bytes: an int of the given value. */
    public void writeReserved(int value) {
        writeInt(value);
    }

    public void writeDouble(double value) {
        long bits = Double.doubleToLongBits(value);
        writeInt((int) bits);
        writeInt((int) (bits >>> 32));
    }

    public void writeBytes(byte[] bytes) {
        if (bytes != null) {
            writeBytes(bytes, 0, bytes.length);
        }
    }

    public void writeBytes(byte[] bytes, int offset, int length) {
        ensure(length);
        System.arraycopy(bytes, offset, data, pos, length);
        pos += length;
    }

    /** The string's bytes in the charset, without a length. */
    public void writeString(String text, String charset) {
        try {
            writeBytes(text.getBytes(charset));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(charset, e);
        }
    }

    /** Zero bytes. */
    public void pad(int count) {
        for (int i = 0; i < count; i++) {
            writeByte((byte) 0);
        }
    }

    /** A row or column and whether it is relative. */
    public void writeCoordinate(int value, boolean relative) {
        writeInt(value & ~RELATIVE | (relative ? RELATIVE : 0));
    }

    public void write(int value, boolean relative) {
        writeCoordinate(value, relative);
    }

    public void writeRange(int value, boolean relative) {
        writeCoordinate(value, relative);
    }

    public void writeCell(int row, int col, boolean rowRelative, boolean colRelative) {
        writeCoordinate(row, rowRelative);
        writeCoordinate(col, colRelative);
    }

    /** The extern-sheet index of the range's sheets, added to the book when missing. */
    public void writeIndexedRange(IndexedRange range) {
        int index = range.getType();
        if (index < 0) {
            index = document.indexOfCellInSheet(range.startIndex, range.endIndex);
        }
        writeShort((short) index);
    }

    public void writeRefPtg(byte ptg, int row, int col, boolean rowRelative, boolean colRelative) {
        writeByte(ptg);
        writeCell(row, col, rowRelative, colRelative);
    }

    public void writeAreaPtg(byte ptg, int row1, int row2, int col1, int col2, boolean row1Relative,
            boolean row2Relative, boolean col1Relative, boolean col2Relative) {
        writeByte(ptg);
        writeCoordinate(row1, row1Relative);
        writeCoordinate(row2, row2Relative);
        writeCoordinate(col1, col1Relative);
        writeCoordinate(col2, col2Relative);
    }

    /**
     * @param externIndex the extern-sheet index, or -1 to take (or add) the one of the sheets
     */
    public void writeRef3DPtg(byte ptg, int startIndex, int endIndex, int row, int col, boolean rowRelative,
            boolean colRelative, int externIndex) {
        writeByte(ptg);
        writeShort((short) (externIndex >= 0 ? externIndex : document.indexOfCellInSheet(startIndex, endIndex)));
        writeCell(row, col, rowRelative, colRelative);
    }

    public void writeArea3DPtg(byte ptg, int startIndex, int endIndex, int row1, int row2, int col1, int col2,
            boolean row1Relative, boolean row2Relative, boolean col1Relative, boolean col2Relative, int externIndex) {
        writeByte(ptg);
        writeShort((short) (externIndex >= 0 ? externIndex : document.indexOfCellInSheet(startIndex, endIndex)));
        writeCoordinate(row1, row1Relative);
        writeCoordinate(row2, row2Relative);
        writeCoordinate(col1, col1Relative);
        writeCoordinate(col2, col2Relative);
    }

    /** A reference to deleted cells (tRefErr, reference class), in the size of a reference. */
    public void writeRefError() {
        writeByte((byte) 0x2A);
        writeInt(0);
        writeInt(0);
    }

    /** A 3-D reference to deleted cells (tRefErr3d, reference class) on the first extern sheet. */
    public void writeError3D() {
        writeByte((byte) 0x3C);
        writeShort((short) 0);
        writeInt(0);
        writeInt(0);
    }

    // ------------------------------------------------------------------ reading

    public byte readByte() {
        size = Math.max(size, pos + 1);
        return data[pos++];
    }

    public int readUnsignedByte() {
        return readByte() & 0xFF;
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public boolean readBool() {
        return readBoolean();
    }

    public short readShort() {
        int lo = readByte() & 0xFF;
        int hi = readByte() & 0xFF;
        return (short) (hi << 8 | lo);
    }

    public int readUnsignedShort() {
        return readShort() & 0xFFFF;
    }

    public int readWord() {
        return readUnsignedShort();
    }

    public int readInt() {
        int b0 = readByte() & 0xFF;
        int b1 = readByte() & 0xFF;
        int b2 = readByte() & 0xFF;
        int b3 = readByte() & 0xFF;
        return b3 << 24 | b2 << 16 | b1 << 8 | b0;
    }

    public double readDouble() {
        long lo = readInt() & 0xFFFFFFFFL;
        long hi = readInt() & 0xFFFFFFFFL;
        return Double.longBitsToDouble(hi << 32 | lo);
    }

    /** length bytes in the charset. */
    public String readString(int length, String charset) throws UnsupportedEncodingException {
        String text = new String(data, pos, length, charset);
        pos += length;
        return text;
    }

    private static boolean isRelative(int coordinate) {
        return (coordinate & RELATIVE) != 0;
    }

    private static int valueOf(int coordinate) {
        return coordinate & ~RELATIVE;
    }

    /** A cell (row, column) into the range; the range keeps the absolute flags. */
    public void readRef(CellRange range) {
        int row = readInt();
        int col = readInt();
        range.setStartWithFlags(!isRelative(row), valueOf(row), !isRelative(col), valueOf(col));
    }

    public void readCellRef(CellRange range) {
        readRef(range);
    }

    public void readReference(CellRange range) {
        readRef(range);
    }

    /** An area (first row, last row, first column, last column) into the range. */
    public void readArea(CellRange range) {
        int row1 = readInt();
        int row2 = readInt();
        int col1 = readInt();
        int col2 = readInt();
        range.setBoundsWithFlags(!isRelative(row1), valueOf(row1), !isRelative(col1), valueOf(col1),
                !isRelative(row2), valueOf(row2), !isRelative(col2), valueOf(col2));
    }

    public void readCellArea(CellRange range) {
        readArea(range);
    }

    /** The extern-sheet index: the range gets it and the first and last sheet it stands for. */
    public void readIndexedRange(IndexedRange range) {
        short index = readShort();
        range.setIndex(index);
        range.setIndexRange(document.toColumnIndex(index), document.toColumnOffset(index));
    }

    public void readRef3d(IndexedRange range) {
        readIndexedRange(range);
        readRef(range);
    }

    public void readIndexedRef(IndexedRange range) {
        readRef3d(range);
    }

    public void readIndexedCell(IndexedRange range) {
        readRef3d(range);
    }

    public void readArea3d(IndexedRange range) {
        readIndexedRange(range);
        readArea(range);
    }

    public void readIndexedArea(IndexedRange range) {
        readArea3d(range);
    }

    /**
     * A coordinate of a shared formula: a relative one is an offset from the base (a row offset
     * of 16 bits, a column offset of 8 bits, or 16 in the large grid), wrapped around the sheet.
     */
    private static int resolve(int coordinate, int base, boolean row, boolean largeGrid) {
        if (!isRelative(coordinate)) {
            return valueOf(coordinate);
        }
        int offset = row || largeGrid ? (short) coordinate : (byte) coordinate;
        int count = row ? (largeGrid ? 1048576 : 65536) : (largeGrid ? 16384 : 256);
        return Math.floorMod(base + offset, count);
    }

    public void readRefN(CellRange range, int baseRow, int baseCol, boolean largeGrid) {
        int row = readInt();
        int col = readInt();
        range.setStartWithFlags(!isRelative(row), resolve(row, baseRow, true, largeGrid), !isRelative(col),
                resolve(col, baseCol, false, largeGrid));
    }

    public void readRelativeReference(CellRange range, int baseRow, int baseCol, boolean largeGrid) {
        readRefN(range, baseRow, baseCol, largeGrid);
    }

    public void readAreaN(CellRange range, int baseRow, int baseCol, boolean largeGrid) {
        int row1 = readInt();
        int row2 = readInt();
        int col1 = readInt();
        int col2 = readInt();
        range.setBoundsWithFlags(!isRelative(row1), resolve(row1, baseRow, true, largeGrid), !isRelative(col1),
                resolve(col1, baseCol, false, largeGrid), !isRelative(row2), resolve(row2, baseRow, true, largeGrid),
                !isRelative(col2), resolve(col2, baseCol, false, largeGrid));
    }

    public void readRelativeArea(CellRange range, int baseRow, int baseCol, boolean largeGrid) {
        readAreaN(range, baseRow, baseCol, largeGrid);
    }
}
