package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRange;

/**
 * An area of a shared formula (tAreaN), read against the formula's own cell; the tree keeps the
 * area it stands for, written as its four coordinates.
 */
public final class AreaNToken extends AreaRefToken {

    public AreaNToken(byte type, CellRange area) {
        super(type, area);
    }

    @Override
    public final void writeTo(ByteWriter writer) {
        writer.writeByte(getType());
        CellRange area = getArea();
        writer.writeCoordinate(area.startRow, area.isStartRowRelative());
        writer.writeCoordinate(area.endRow, area.isEndRowRelative());
        writer.writeCoordinate(area.startCol, area.isStartColumnRelative());
        writer.writeCoordinate(area.endCol, area.isEndColumnRelative());
    }

    @Override
    public final short getSize() {
        return 17;
    }
}
