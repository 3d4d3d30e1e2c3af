/*
 * Holds a format value whose payload is an AxisScale. Copies call copy on the scale, and a null
 * scale throws NullPointerException when duplicated.
 */
package com.tf.spreadsheet.doc.format;

public final class ShadingFormat extends FormatValue
{
  public AxisScale shading;
  
  @Override
  public final FormatValue copy() { return duplicate(); }
  

  @Override
  public final Object clone() { return duplicate(); }
  

  public ShadingFormat(byte type, AxisScale shading) { super(type);
    this.shading = shading;
  }
  
  private ShadingFormat duplicate() {
    return new ShadingFormat(kind, shading.copy());
  }
}
