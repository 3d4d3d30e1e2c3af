package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.IndexedRange;

/**
 * An area on other sheets (tArea3d): the type byte, the extern-sheet index and the four
 * coordinates of the area.
 */
public final class AreaToken extends AreaRefToken implements IndexHolder {

    public AreaToken(IndexedRange area) {
        this((byte) 59, area);
    }

    public AreaToken(byte type, IndexedRange area) {
        super(type, area);
    }

    @Override
    public final void writeTo(ByteWriter writer) {
        writer.writeByte(getType());
        CellRange area = getArea();
        writer.write(((IndexedRange) area).getType());
        writer.writeCoordinate(area.startRow, area.isStartRowRelative());
        writer.writeCoordinate(area.endRow, area.isEndRowRelative());
        writer.writeCoordinate(area.startCol, area.isStartColumnRelative());
        writer.writeCoordinate(area.endCol, area.isEndColumnRelative());
    }

    @Override
    public final short getSize() {
        return 19;
    }

    /** The extern-sheet index of the area. */
    @Override
    public final int getIndex() {
        return ((IndexedRange) getArea()).getType();
    }

    @Override
    public final void setIndex(int index) {
        ((IndexedRange) getArea()).setIndex(index);
    }

    /** The first sheet of the reference, within its extern-sheet entry. */
    public final int getSubIndex() {
        return ((IndexedRange) getArea()).startIndex;
    }
}
