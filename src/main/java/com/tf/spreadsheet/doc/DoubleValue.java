/*
 * Holds one double with a style, kept by the superclass. getNumber returns the stored number and
 * getValue boxes it, and setDouble restyles through the superclass before it replaces the number.
 * clone copies both through the private copy constructor.
 */
package com.tf.spreadsheet.doc;

/**
 * Numeric cell storing a double; its type code is always 33.
 */
public final class DoubleValue
  extends NumericCell
{
  private double value;
  
  public DoubleValue(SheetDocument document, double number, short style)
  {
    super(document, style);
    this.value = number;
  }
  
  private DoubleValue(DoubleValue other)
  {
    super(other);
    this.value = other.value;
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
  public final Object getValue(SheetDocument document)
  {
    // A new Double is made on each call, and the document argument is not used.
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
    this.value = number;
  }
}
