package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRange;

/**
 * Token holding a CellRange, with type byte 36 by default. Only the start row and column are
 * written.
 */
public class AreaRefToken
  extends AbstractToken
  implements ClassifiedValue
{
  protected CellRange area;
  
  public AreaRefToken(CellRange paramCellRange)
  {
    this((byte)36, paramCellRange);
  }
  
  public AreaRefToken(byte paramByte, CellRange paramCellRange)
  {
    super(paramByte);
    this.area = paramCellRange;
  }
  
  public final CellRange getArea()
  {
    return this.area;
  }
  
  @Override
  public void writeTo(ByteWriter paramByteWriter)
  {
    super.writeTo(paramByteWriter);
    paramByteWriter.write(this.area.startRow, this.area.isRowFirst());
    paramByteWriter.write(this.area.startCol, this.area.isColFirst());
  }
  
  /**
   * These eight bytes are meant to cover the two start coordinates written in writeTo.
   */
  @Override
  public short getSize()
  {
    return (short)(super.getSize() + 8);
  }
}
