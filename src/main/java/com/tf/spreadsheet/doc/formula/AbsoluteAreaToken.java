package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRange;

/**
 * Area token over a fixed CellRange, with type byte 45 by default.
 */
public final class AbsoluteAreaToken
  extends AreaNode
  implements ClassifiedValue
{
  public AbsoluteAreaToken(CellRange paramCellRange)
  {
    super((byte)45, paramCellRange);
  }
  
  public AbsoluteAreaToken(byte paramByte, CellRange paramCellRange)
  {
    super(paramByte, paramCellRange);
  }
}
