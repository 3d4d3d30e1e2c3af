package com.tf.spreadsheet.doc;

/**
 * A cell area whose index can be looked up and set against a ColumnMapper; getType returns its
 * type code.
 */
public abstract interface FormulaCellArea
  extends CellArea
{
  public abstract int indexOf(ColumnMapper mapping);
  
  public abstract boolean setIndex(int index, ColumnMapper mapping);
  
  public abstract int lastIndexOf(ColumnMapper mapping);
  
  public abstract short getType();

  /** The index of the reference to the area's sheets in the extern-sheet table. */
  public default short getExternIndex() {
    return getType();
  }

  /** Whether the area's sheets include the sheet. */
  public default boolean isValidFor(int sheetIndex, ColumnMapper mapper) {
    return setIndex(sheetIndex, mapper);
  }
}
