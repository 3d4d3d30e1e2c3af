package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.format.NamedData;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.LogicalValues;

/**
 * Cell whose value is packed in a long: a plain IEEE double, or a tagged value whose top 16 bits
 * are all ones.
 */
public class CellValue
  extends AbstractStyleRef
{
  public byte[] data;
  public long encoded;
  public String text;
  public int formatIndex;
  public short flags;
  
  public CellValue() {}
  
  /**
   * Copies the data bytes deeply; the source's data must not be null.
   */
  public CellValue(CellValue paramCellValue)
  {
    super(paramCellValue);
    this.data = new byte[paramCellValue.data.length];
    System.arraycopy(paramCellValue.data, 0, this.data, 0, paramCellValue.data.length);
    this.encoded = paramCellValue.encoded;
    this.text = paramCellValue.text;
    this.formatIndex = paramCellValue.formatIndex;
    this.flags = paramCellValue.flags;
  }
  
  public CellValue(SheetDocument paramSheetDocument, byte[] paramArrayOfByte, long paramLong, short paramShort)
  {
    super(paramSheetDocument, paramShort);
    this.data = paramArrayOfByte;
    this.encoded = paramLong;
  }
  
  public CellValue(SheetDocument paramSheetDocument, byte[] paramArrayOfByte, String paramString, short paramShort)
  {
    super(paramSheetDocument, paramShort);
    this.data = paramArrayOfByte;
    setStringValue(paramString);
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
   * 33 means number. Tags 0 to 3 map to text, boolean, error and the remaining kind; any other tag
   * gives 8. For example, 0xFFFF000000000002 decodes to 4, meaning error.
   */
  public static short typeOf(long paramLong)
  {
    int i = 33;
    // A value whose top 16 bits are all set carries a type tag in its low nibble; anything else is a double
    if ((paramLong & 0xFFFF000000000000L) == -281474976710656L) {
      switch ((int)(0xF & paramLong))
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
  public final Object getValue(SheetDocument paramSheetDocument)
  {
    Object localObject;
    switch (typeOf(this.encoded))
    {
    case 4: 
      localObject = ErrorValue.toValue(byteOf(this.encoded));
      break;
    case 3: 
      localObject = isTrueValue(this.encoded);
      break;
    case 2: 
      localObject = this.text;
      break;
    case 33: 
      localObject = new Double(getNumber());
      break;
    default: 
      localObject = null;
    }
    return localObject;
  }
  
  @Override
  public String getString(SheetDocument paramSheetDocument)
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
      str = "";
    }
    return str;
  }
  
  @Override
  public final double getNumber()
  {
    // Tagged values read as 0.0; they have the NaN bit pattern, so they are never decoded as
    // doubles.
    return typeOf(this.encoded) == 33 ? Double.longBitsToDouble(this.encoded) : 0.0D;
  }
  
  @Override
  public final String getDisplayText(SheetDocument paramSheetDocument)
  {
    return typeOf(this.encoded) == 2 ? this.text : super.getDisplayText(paramSheetDocument);
  }
  
  @Override
  public final String getFormattedString(SheetDocument paramSheetDocument, boolean paramBoolean)
  {
    return typeOf(this.encoded) == 2 ? this.text : super.getFormattedString(paramSheetDocument, paramBoolean);
  }
  
  @Override
  public final byte getByte()
  {
    return byteOf(this.encoded);
  }
  
  public static byte byteOf(long paramLong)
  {
    // For an error value, bits 16 to 23 hold the error code; for any other type the result is -1.
    return typeOf(paramLong) == 4 ? (byte)(int)((0xFF0000 & paramLong) >> 16) : -1;
  }
  
  @Override
  public final boolean getBoolean()
  {
    return isTrueValue(this.encoded);
  }
  
  public static boolean isTrueValue(long paramLong)
  {
    // For a boolean value, bits 16 to 23 equal to 1 mean true.
    return typeOf(paramLong) == 3 && (0xFF0000 & paramLong) == 65536L;
  }
  
  @Override
  public final byte[] getBytes()
  {
    return this.data;
  }
  
  @Override
  public final void setBlob(SheetDocument paramSheetDocument, byte[] paramArrayOfByte, long paramLong, short paramShort)
  {
    super.setStyle(paramSheetDocument, paramShort);
    this.data = paramArrayOfByte;
    this.encoded = paramLong;
  }
  
  @Override
  public final void setNamedBlob(SheetDocument paramSheetDocument, byte[] paramArrayOfByte, String paramString, short paramShort)
  {
    super.setStyle(paramSheetDocument, paramShort);
    this.data = paramArrayOfByte;
    if (paramString != null) {
      setStringValue(paramString);
    }
  }
  
  public void setObject(SheetDocument paramSheetDocument, Object paramObject) {}
  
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
  
  public final void setStringValue(String paramString)
  {
    // Tag 0 with the top 16 bits all set: typeOf then reports text, which is 2.
    this.encoded = -281474976710656L;
    this.text = paramString;
  }
  
  @Override
  public final char[] getChars(SheetDocument paramSheetDocument)
  {
    char[] arrayOfChar;
    NamedData localNamedData;
    switch (typeOf(this.encoded))
    {
    case 4: 
      arrayOfChar = ErrorValue.toChars(byteOf(this.encoded));
      break;
    case 3: 
      // The boolean, text and number branches use the cell's style format; formatSet must already
      // be set up by initFormat.
      localNamedData = paramSheetDocument.formatSet.getFormat(getStyleIndex(paramSheetDocument));
      arrayOfChar = paramSheetDocument.defaultFormat.formatBoolean(localNamedData.data, isTrueValue(this.encoded));
      break;
    case 2: 
      localNamedData = paramSheetDocument.formatSet.getFormat(getStyleIndex(paramSheetDocument));
      arrayOfChar = paramSheetDocument.defaultFormat.formatText(localNamedData.data, this.text);
      break;
    case 33: 
      localNamedData = paramSheetDocument.formatSet.getFormat(getStyleIndex(paramSheetDocument));
      arrayOfChar = paramSheetDocument.defaultFormat.formatNumber(localNamedData.data, getNumber(), paramSheetDocument.getFunctions().isDate1904());
      break;
    default: 
      arrayOfChar = new char[0];
    }
    return arrayOfChar;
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
