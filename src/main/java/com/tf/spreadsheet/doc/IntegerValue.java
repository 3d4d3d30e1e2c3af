/*
 * Numeric cell that stores an int, reports type code 17, widens the int to a double on read,
 * truncates doubles on write, and formats through the cell's style format.
 */
package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.format.NamedData;

/**
 * Numeric cell storing a 32-bit int; its type code is always 17.
 */
public final class IntegerValue
  extends NumericCell
{
  private int value;
  
  public IntegerValue(SheetDocument document, int number, short style)
  {
    super(document, style);
    this.value = number;
  }
  
  /**
   * Used only by clone(), so each copy keeps the same int and style.
   */
  private IntegerValue(IntegerValue other)
  {
    super(other);
    this.value = other.value;
  }
  
  @Override
  public final short getXfIndex()
  {
    return 17;
  }
  
  @Override
  public final Object clone()
  {
    return new IntegerValue(this);
  }
  
  @Override
  public final Object getValue(SheetDocument document)
  {
    // Boxed as a Double, as CellValue does for numbers, so callers handle both cell kinds alike.
    return new Double(this.value);
  }
  
  @Override
  public final double getNumber()
  {
    return this.value;
  }
  
  @Override
  public final void setDouble(SheetDocument document, double number, short style)
  {
    super.setStyle(document, style);
    // Truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2; out-of-range values saturate at
    // the int limits.
    this.value = ((int)number);
  }
  
  @Override
  public final char[] getChars(SheetDocument document)
  {
    // formatSet must already be set up by initFormat; the workbook's 1904 date setting decides how
    // date formats render the number.
    NamedData format = document.formatSet.getFormat(getStyleIndex(document));
    return document.defaultFormat.formatNumber(format.data, this.value, document.getFunctions().isDate1904());
  }
}
