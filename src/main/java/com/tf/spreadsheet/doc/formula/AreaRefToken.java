/*
 * An area reference token that holds a CellRange and encodes only the range's top-left corner,
 * each coordinate with its own flag, after the base token.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRange;

public class AreaRefToken
  extends AbstractToken
  implements ClassifiedValue
{
  protected CellRange area;
  
  public AreaRefToken(CellRange area)
  {
    // The single-argument form uses type 36, which RangeNormalizer tests for when it merges two
    // areas joined by a range operator.
    this((byte)36, area);
  }
  
  public AreaRefToken(byte type, CellRange area)
  {
    super(type);
    this.area = area;
  }
  
  public final CellRange getArea()
  {
    return this.area;
  }
  
  @Override
  public void writeTo(ByteWriter writer)
  {
    super.writeTo(writer);
    // Only the start row and start column are written; the end corner of the range is not part of
    // this token's bytes.
    writer.write(this.area.startRow, this.area.isRowFirst());
    writer.write(this.area.startCol, this.area.isColFirst());
  }
  
  @Override
  public short getSize()
  {
    return (short)(super.getSize() + 8);
  }
}
