/*
 * Holds a format value of some kind that carries a string. Copies share the same string. Equality
 * needs the inherited check and a non-null string on the other object equal to this one, so two
 * null strings never compare equal.
 */
package com.tf.spreadsheet.doc.format;

public final class StringFormat extends FormatValue
{
  public String stringValue;
  
  @Override
  public final FormatValue copy() { return duplicate(); }
  

  @Override
  public final Object clone() { return duplicate(); }
  

  public StringFormat(byte type, String value) { super(type);
    stringValue = value;
  }
  

  @Override
  public final boolean equals(Object argFormat) { return (super.equals(argFormat)) && (((StringFormat)argFormat).stringValue != null) && (((StringFormat)argFormat).stringValue.equals(stringValue)); }
  

  private StringFormat duplicate() { return new StringFormat(kind, stringValue); }
}
