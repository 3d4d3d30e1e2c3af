package com.tf.spreadsheet.doc;

/**
 * Numeric cell storing a double; its type code is always 33.
 */
public final class DoubleValue
  extends NumericCell
{
  private double value;
  
  public DoubleValue(SheetDocument paramSheetDocument, double paramDouble, short paramShort)
  {
    super(paramSheetDocument, paramShort);
    this.value = paramDouble;
  }
  
  private DoubleValue(DoubleValue paramDoubleValue)
  {
    super(paramDoubleValue);
    this.value = paramDoubleValue.value;
  }
  
  @Override
  public final short getXfIndex()
  {
    return 33;
  }
  
  @Override
  public final Object clone()
  {
    return new DoubleValue(this);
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
    this.value = paramDouble;
  }
}
