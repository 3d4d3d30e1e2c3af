/*
 * Holds a format value of some kind that carries one short. copy and clone both build a new
 * instance with the same kind and short, and equality needs the inherited check plus an equal
 * short.
 */
package com.tf.spreadsheet.doc.format;

public final class ShortFormat extends FormatValue
{
  public short shortValue;
  
  @Override
  public final FormatValue copy() { return duplicate(); }
  

  @Override
  public final Object clone() { return duplicate(); }
  

  public ShortFormat(byte type, short value) { super(type);
    shortValue = value;
  }
  

  @Override
  public final boolean equals(Object valueFormat) { return (super.equals(valueFormat)) && (((ShortFormat)valueFormat).shortValue == shortValue); }
  

  private ShortFormat duplicate() { return new ShortFormat(kind, shortValue); }
}
