package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.IndexedRange;

/**
 * Reference token built on an IndexedRange, so besides the cell it carries the index that getIndex
 * and setIndex expose.
 */
public final class SingleCellRefToken
  extends AreaRefToken
  implements IndexHolder, ClassifiedValue
{
  public SingleCellRefToken(IndexedRange paramIndexedRange)
  {
    super((byte)58, paramIndexedRange);
  }
  
  public SingleCellRefToken(byte paramByte, IndexedRange paramIndexedRange)
  {
    super(paramByte, paramIndexedRange);
  }
  
  /**
   * Writes the token type, the range type, then the start row and start column, each with its
   * relative flag.
   */
  @Override
  public final void writeTo(ByteWriter paramByteWriter)
  {
    paramByteWriter.write(this.type);
    IndexedRange localIndexedRange = (IndexedRange)getArea();
    paramByteWriter.write(localIndexedRange.getType());
    paramByteWriter.write(localIndexedRange.startRow, localIndexedRange.isRowFirst());
    paramByteWriter.write(localIndexedRange.startCol, localIndexedRange.isColFirst());
  }
  
  @Override
  public final short getSize()
  {
    return 11;
  }
  
  /**
   * Returns the range's type rather than a separate stored index field.
   */
  @Override
  public final int getIndex()
  {
    return ((IndexedRange)getArea()).getType();
  }
  
  @Override
  public final void setIndex(int paramInt)
  {
    ((IndexedRange)getArea()).setIndex(paramInt);
  }

    /** The first sheet of the reference, within its extern-sheet entry. */
    public final int getSubIndex() {
        return ((IndexedRange) getArea()).startIndex;
    }
}
