package com.tf.spreadsheet.doc;

/**
 * A cell area whose index can be looked up and set against a ColumnMapper; getType returns its
 * type code.
 */
public abstract interface FormulaCellArea
  extends CellArea
{
  public abstract int indexOf(ColumnMapper paramColumnMapper);
  
  public abstract boolean setIndex(int paramInt, ColumnMapper paramColumnMapper);
  
  public abstract int lastIndexOf(ColumnMapper paramColumnMapper);
  
  public abstract short getType();
}
