/*
 * Holds a format value of some kind that carries one int. copy and clone both build a new instance
 * with the same kind and int, and equality needs the inherited check plus an equal int.
 */
package com.tf.spreadsheet.doc.format;

public final class IntFormat extends FormatValue
{
  public int intValue;
  
  @Override
  public final FormatValue copy() { return duplicate(); }
  

  @Override
  public final Object clone() { return duplicate(); }
  

  public IntFormat(byte type, int value) { super(type);
    intValue = value;
  }
  

  @Override
  public final boolean equals(Object valueFormat) { return (super.equals(valueFormat)) && (((IntFormat)valueFormat).intValue == intValue); }
  

  private IntFormat duplicate() { return new IntFormat(kind, intValue); }
}
