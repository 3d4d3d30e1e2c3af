/*
 * Supplies the largest row and column indices, used as inclusive bounds.
 */
package com.tf.spreadsheet.doc;

public abstract interface SheetLimits
{
  public abstract short getMaxColumn();
  
  public abstract int getMaxRow();
}
