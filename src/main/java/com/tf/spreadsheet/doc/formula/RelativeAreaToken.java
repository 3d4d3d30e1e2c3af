/*
 * An AreaRefToken of default type 44, the type RangeNormalizer gives to areas rebased to offsets
 * from the base cell.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRange;

public final class RelativeAreaToken
  extends AreaRefToken
  implements ClassifiedValue
{
  public RelativeAreaToken(CellRange area)
  {
    super((byte)44, area);
  }
  
  public RelativeAreaToken(byte type, CellRange area)
  {
    super(type, area);
  }
}
