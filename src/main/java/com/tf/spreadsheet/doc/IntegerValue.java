package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.format.NamedData;

/**
 * Numeric cell storing a 32-bit int; its type code is always 17.
 */
public final class IntegerValue
  extends NumericCell
{
  private int value;
  
  public IntegerValue(SheetDocument paramSheetDocument, int paramInt, short paramShort)
  {
    super(paramSheetDocument, paramShort);
    this.value = paramInt;
  }
  
  private IntegerValue(IntegerValue paramIntegerValue)
  {
    super(paramIntegerValue);
    this.value = paramIntegerValue.value;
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
  public final Object getValue(SheetDocument paramSheetDocument)
  {
    return new Double(this.value);
  }
  
  @Override
  public final double getNumber()
  {
    return this.value;
  }
  
  @Override
  public final void setDouble(SheetDocument paramSheetDocument, double paramDouble, short paramShort)
  {
    super.setStyle(paramSheetDocument, paramShort);
    // Truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2; out-of-range values saturate at
    // the int limits.
    this.value = ((int)paramDouble);
  }
  
  @Override
  public final char[] getChars(SheetDocument paramSheetDocument)
  {
    NamedData localNamedData = paramSheetDocument.formatSet.getFormat(getStyleIndex(paramSheetDocument));
    return paramSheetDocument.defaultFormat.formatNumber(localNamedData.data, this.value, paramSheetDocument.getFunctions().isDate1904());
  }
}
