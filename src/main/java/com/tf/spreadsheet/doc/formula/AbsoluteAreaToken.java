/*
 * An area reference token whose default type is 45; it adds no fields or encoding of its own to
 * AreaNode.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRange;

public final class AbsoluteAreaToken
  extends AreaNode
  implements ClassifiedValue
{
  public AbsoluteAreaToken(CellRange area)
  {
    super((byte)45, area);
  }
  
  public AbsoluteAreaToken(byte type, CellRange area)
  {
    super(type, area);
  }
}
