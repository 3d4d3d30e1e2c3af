/*
 * Name reference that also records an extern-sheet index. NameResolver rewrites both indexes, and
 * writeTo serializes the type byte followed by the two indexes as shorts.
 */
package com.tf.spreadsheet.doc.formula;

public final class SheetReference extends NameRefPtg {
    /**
     * When set, resolution in an external workbook looks the name up as a global name rather than
     * by sheet.
     */
    public boolean isGlobal;

    /**
     * Position in the book's cellRefs list of ExternSheetRef entries.
     */
    public int externSheetIndex;

    public SheetReference(int externalSheetIndex, String value) {
        super((byte) 57, value);
        this.externSheetIndex = externalSheetIndex;
    }

    public SheetReference(int externalSheetIndex, int sheetIndex, String value) {
        this((byte) 57, externalSheetIndex, sheetIndex, value);
    }

    public SheetReference(byte type, int externalSheetIndex, int sheetIndex, String value) {
        super(type, sheetIndex, value);
        this.externSheetIndex = externalSheetIndex;
    }

    @Override
    public final void accept(PtgVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public final void writeTo(ByteWriter writer) {
        writer.writeByte(type);
        // The casts keep only the low 16 bits, so 65534 is written as 0xFFFE and -1 as 0xFFFF.
        writer.writeShort((short) externSheetIndex);
        writer.writeShort((short) sheetIndex);
    }

    @Override
    public final short getSize() {
        // One id byte plus two shorts, matching writeTo.
        return (short) 5;
    }

}
