/*
 * An AreaRefToken of default type 58 for one cell of an IndexedRange. writeTo writes the token
 * type, the range's type as the index, then the start row and column. Both constructors accept
 * only an IndexedRange, and the getters cast getArea back to that class.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.IndexedRange;

public final class SingleCellRefToken
  extends AreaRefToken
  implements IndexHolder, ClassifiedValue
{
  public SingleCellRefToken(IndexedRange area)
  {
    super((byte)58, area);
  }
  
  public SingleCellRefToken(byte type, IndexedRange area)
  {
    super(type, area);
  }
  
  @Override
  public final void writeTo(ByteWriter writer)
  {
    // super.writeTo is skipped so the range's type can be written between the token type and the
    // coordinates.
    writer.write(this.type);
    IndexedRange range = (IndexedRange)getArea();
    writer.write(range.getType());
    writer.write(range.startRow, range.isRowFirst());
    writer.write(range.startCol, range.isColFirst());
  }
  
  @Override
  public final short getSize()
  {
    return 11;
  }
  
  @Override
  public final int getIndex()
  {
    // The index read here is the range's type, the same value writeTo puts in the output.
    return ((IndexedRange)getArea()).getType();
  }
  
  @Override
  public final void setIndex(int index)
  {
    ((IndexedRange)getArea()).setIndex(index);
  }

    /** The first sheet of the reference, within its extern-sheet entry. */
    public final int getSubIndex() {
        return ((IndexedRange) getArea()).startIndex;
    }
}
