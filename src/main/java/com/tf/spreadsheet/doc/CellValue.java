/*
 * Holds one cell's constant value packed into a single long. An untagged long is the bit pattern
 * of a double. A long whose top 16 bits are all set is a tag instead: its low nibble chooses the
 * kind, and bits 16–23 hold the boolean or error code. Text is kept apart in the text field and
 * raw bytes in data. Every getter decodes the long through typeOf, so the constructors, setBlob
 * and setStringValue only need to keep encoded and text consistent with each other.
 */
package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.format.NamedData;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.LogicalValues;

public class CellValue
  extends AbstractStyleRef
{
  /**
   * The raw byte block given at construction or by setBlob; getBytes, getData and getFormulaTokens
   * all return this same array.
   */
  public byte[] data;
  public long encoded;
  public String text;
  public int formatIndex;
  public short flags;
  
  public CellValue() {}
  
  public CellValue(CellValue other)
  {
    super(other);
    // other.data must not be null here; the bytes are copied so edits to one cell's array never
    // reach the other, while text is shared because String is immutable.
    this.data = new byte[other.data.length];
    System.arraycopy(other.data, 0, this.data, 0, other.data.length);
    this.encoded = other.encoded;
    this.text = other.text;
    this.formatIndex = other.formatIndex;
    this.flags = other.flags;
  }
  
  public CellValue(SheetDocument document, byte[] blob, long encodedValue, short style)
  {
    super(document, style);
    this.data = blob;
    this.encoded = encodedValue;
  }
  
  public CellValue(SheetDocument document, byte[] blob, String blobName, short style)
  {
    super(document, style);
    this.data = blob;
    // Goes through setStringValue, so encoded becomes the bare text tag and typeOf reports 2.
    setStringValue(blobName);
  }
  
  @Override
  public final short getXfIndex()
  {
    return typeOf(this.encoded);
  }

  public final short getType()
  {
    return typeOf(this.encoded);
  }

  /** A plain value is always evaluated; a formula cell is not while it waits to be calculated. */
  public boolean isEvaluated()
  {
    return true;
  }

  public final byte[] getFormulaTokens()
  {
    return getData();
  }
  
  /**
   * Maps the long to a type code: 33 for a plain double; for tags, nibble 0 gives 2 (text), 1
   * gives 3 (boolean), 2 gives 4 (error), 3 gives 0, and any other nibble gives 8. Example:
   * setStringValue writes the tag with nibble 0, so typeOf yields 2 and isText is true.
   */
  public static short typeOf(long encoded)
  {
    int i = 33;
    // A value whose top 16 bits are all set carries a type tag in its low nibble; anything else is a double
    if ((encoded & 0xFFFF000000000000L) == -281474976710656L) {
      switch ((int)(0xF & encoded))
      {
      case 0: 
        i = 2;
        break;
      case 3: 
        i = 0;
        break;
      case 2: 
        i = 4;
        break;
      case 1: 
        i = 3;
        break;
      default: 
        i = 8;
      }
    }
    return (short)i;
  }
  
  @Override
  public final boolean isError()
  {
    return typeOf(this.encoded) == 4;
  }
  
  @Override
  public final boolean isBoolean()
  {
    return typeOf(this.encoded) == 3;
  }
  
  @Override
  public final boolean isNumber()
  {
    return typeOf(this.encoded) == 33;
  }
  
  @Override
  public final boolean isText()
  {
    return typeOf(this.encoded) == 2;
  }
  
  @Override
  public Object clone()
  {
    return new CellValue(this);
  }
  
  @Override
  public final Object getValue(SheetDocument document)
  {
    Object value;
    // Type codes 0 and 8 fall to the default and give null.
    switch (typeOf(this.encoded))
    {
    case 4: 
      value = ErrorValue.toValue(byteOf(this.encoded));
      break;
    case 3: 
      value = isTrueValue(this.encoded);
      break;
    case 2: 
      value = this.text;
      break;
    case 33: 
      value = new Double(getNumber());
      break;
    default: 
      value = null;
    }
    return value;
  }
  
  @Override
  public String getString(SheetDocument document)
  {
    String str;
    switch (typeOf(this.encoded))
    {
    case 4: 
      str = new String(ErrorValue.toChars(byteOf(this.encoded)));
      break;
    case 3: 
      str = isTrueValue(this.encoded) ? LogicalValues.getTrueText() : LogicalValues.getFalseText();
      break;
    case 2: 
      str = this.text;
      break;
    case 33: 
      str = String.valueOf(getNumber());
      break;
    default: 
      // Type codes 0 and 8 give an empty string rather than null.
      str = "";
    }
    return str;
  }
  
  @Override
  public final double getNumber()
  {
    // Any tagged value reads as 0.0, so tag bits of a text, boolean or error cell are never
    // returned as a double.
    return typeOf(this.encoded) == 33 ? Double.longBitsToDouble(this.encoded) : 0.0D;
  }
  
  @Override
  public final String getDisplayText(SheetDocument document)
  {
    // Text cells show their stored text as is and skip the style's number format.
    return typeOf(this.encoded) == 2 ? this.text : super.getDisplayText(document);
  }
  
  @Override
  public final String getFormattedString(SheetDocument document, boolean padNumbers)
  {
    return typeOf(this.encoded) == 2 ? this.text : super.getFormattedString(document, padNumbers);
  }
  
  @Override
  public final byte getByte()
  {
    return byteOf(this.encoded);
  }
  
  public static byte byteOf(long encoded)
  {
    // The error code sits in bits 16–23: an error tag holding 7 there yields 7. Any non-error
    // value yields -1.
    return typeOf(encoded) == 4 ? (byte)(int)((0xFF0000 & encoded) >> 16) : -1;
  }
  
  @Override
  public final boolean getBoolean()
  {
    return isTrueValue(this.encoded);
  }
  
  public static boolean isTrueValue(long encoded)
  {
    // True only for a boolean tag whose bits 16–23 equal exactly 1; any other byte there, or any
    // other type, reads as false.
    return typeOf(encoded) == 3 && (0xFF0000 & encoded) == 65536L;
  }
  
  @Override
  public final byte[] getBytes()
  {
    return this.data;
  }
  
  @Override
  public final void setBlob(SheetDocument document, byte[] blob, long encodedValue, short style)
  {
    super.setStyle(document, style);
    this.data = blob;
    this.encoded = encodedValue;
  }
  
  @Override
  public final void setNamedBlob(SheetDocument document, byte[] blob, String blobName, short style)
  {
    super.setStyle(document, style);
    this.data = blob;
    // A null name keeps the current encoded value and text, whereas setBlob always overwrites
    // encoded.
    if (blobName != null) {
      setStringValue(blobName);
    }
  }
  
  public void setObject(SheetDocument document, Object value) {}
  
  @Override
  public final boolean isDate()
  {
    return true;
  }
  
  public final byte[] getData()
  {
    return this.data;
  }
  
  public final long getEncoded()
  {
    return this.encoded;
  }
  
  public final String getStoredText()
  {
    return this.text;
  }
  
  public final void setStringValue(String value)
  {
    // Writes the bare text tag (top 16 bits set, all else zero), discarding any earlier number,
    // boolean or error.
    this.encoded = -281474976710656L;
    this.text = value;
  }
  
  @Override
  public final char[] getChars(SheetDocument document)
  {
    char[] chars;
    NamedData format;
    // Boolean, text and number cells need a non-null document whose formatSet resolves this cell's
    // style index. Numbers also pass the book's date-system flag. Errors and types 0 and 8 never
    // touch the document.
    switch (typeOf(this.encoded))
    {
    case 4: 
      chars = ErrorValue.toChars(byteOf(this.encoded));
      break;
    case 3: 
      format = document.formatSet.getFormat(getStyleIndex(document));
      chars = document.defaultFormat.formatBoolean(format.data, isTrueValue(this.encoded));
      break;
    case 2: 
      format = document.formatSet.getFormat(getStyleIndex(document));
      chars = document.defaultFormat.formatText(format.data, this.text);
      break;
    case 33: 
      format = document.formatSet.getFormat(getStyleIndex(document));
      chars = document.defaultFormat.formatNumber(format.data, getNumber(), document.getFunctions().isDate1904());
      break;
    default: 
      chars = new char[0];
    }
    return chars;
  }
  
  public final int getFormatIndex()
  {
    return this.formatIndex;
  }
  
  public final int getFlagBits()
  {
    return this.flags;
  }
}
