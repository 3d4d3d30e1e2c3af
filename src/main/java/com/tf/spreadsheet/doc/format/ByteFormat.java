/*
 * Holds a format value of some kind that carries a single byte. copy and clone both build a new
 * instance with the same kind and byte, and equality needs the inherited check plus an equal byte.
 */
package com.tf.spreadsheet.doc.format;

public final class ByteFormat extends FormatValue
{
  public byte byteValue;
  
  @Override
  public final FormatValue copy() { return duplicate(); }
  

  @Override
  public final Object clone() { return duplicate(); }
  

  public ByteFormat(byte type, byte value) { super(type);
    byteValue = value;
  }
  

  @Override
  public final boolean equals(Object valueFormat) { return (super.equals(valueFormat)) && (((ByteFormat)valueFormat).byteValue == byteValue); }
  

  private ByteFormat duplicate() { return new ByteFormat(kind, byteValue); }
}
