/*
 * Carries a CellRange and writes it as its type byte followed by four coordinates, each with its
 * relative flag; the one-argument constructor uses type 37.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRange;

/**
 * The AreaNode is the model representation of an ordinary 2-dimensional area reference
 * token.
 */
public class AreaNode extends AreaRefToken implements ClassifiedValue {
    
    public AreaNode(CellRange area) {
        super((byte) 37, area);
    }
    
    public AreaNode(byte token, CellRange area) {
        super(token, area);
    }

    /**
     * Coordinates go out as start row, end row, start column, end column, not as row/column pairs.
     */
    @Override
    public void writeTo(ByteWriter output) {
        output.writeByte(type);
        output.writeCoordinate(area.startRow, area.isStartRowRelative());
        output.writeCoordinate(area.endRow, area.isEndRowRelative());
        output.writeCoordinate(area.startCol, area.isStartColRelative());
        output.writeCoordinate(area.endCol, area.isEndColRelative());
    }

    /**
     * Seventeen counts the type byte plus four bytes for each of the four coordinates.
     */
    @Override
    public short getSize() {
        return (short)17;
    }
}
