/*
 * Describes one font: name, point size, palette colour index and style bits. Style and underline
 * are packed into two bytes that are read and written only through bit masks. Size is clamped to
 * 0..409 on every write. getScaledHeight converts points to pixels using a screen DPI read once
 * when the class loads. equals compares every field, so descriptors can be matched by value.
 */
package com.tf.spreadsheet.doc.format;

public final class FontDescriptor extends com.tf.spreadsheet.doc.util.TableEntry
{
  public String fontName;
  public float fontSize;
  public byte color;
  /**
   * Only the bits in mask 0x23 count as the underline value. Other bits can stay set here but
   * getUnderline hides them.
   */
  private byte underlineBits;
  /**
   * Bit 0x1 is superscript, 0x2 subscript, 0x4 bold, 0x8 italic and 0x10 strikethrough.
   */
  public byte styleFlags;
  public byte fontFamily = 2;
  

  /**
   * Starts at 96 and is replaced by the toolkit value when the class loads. If that lookup throws,
   * 96 is kept.
   */
  private static int screenDpi = 96;
  
  static
  {
    try
    {
      screenDpi = com.tf.common.awt.AwtToolkit.currentValue();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  

  /**
   * Copies the packed bytes as they are, so clone keeps all bits, including underline bits outside
   * mask 0x23.
   */
  private FontDescriptor(String theName, float theSize, byte theColor, byte theUnderlineBits, byte theStyle, byte theFamily)
  {
    setFontName(theName);
    setFontSize(theSize);
    color = theColor;
    underlineBits = theUnderlineBits;
    styleFlags = theStyle;
    fontFamily = theFamily;
  }
  

  @Override
  public final Object clone()
  {
    return new FontDescriptor(fontName, fontSize, color, underlineBits, styleFlags, fontFamily);
  }
  
  public final int getRoundedSize()
  {
    // Rounds half up for non-negative sizes, which the setter guarantees: 10.5 gives 11.
    return (int)(fontSize + 0.5D);
  }
  
  public final boolean isBold()
  {
    return (styleFlags & 0x4) == 4;
  }
  
  public final boolean isItalic()
  {
    return (styleFlags & 0x8) == 8;
  }
  
  /**
   * Produces 1 for bold and 2 for italic, the same values as java.awt.Font.BOLD and ITALIC.
   */
  public final int getStyleBits()
  {
    int result = 0;
    if (isBold()) result |= 1;
    if (isItalic()) result |= 2;
    return result;
  }
  
  public final byte getUnderline()
  {
    return (byte)(underlineBits & 0x23);
  }
  
  public final boolean isStrikethrough()
  {
    return (styleFlags & 0x10) == 16;
  }
  
  public final boolean isSuperscript()
  {
    return (styleFlags & 0x1) == 1;
  }
  
  public final boolean isSubscript()
  {
    return (styleFlags & 0x2) == 2;
  }
  

  /**
   * Sets superscript and subscript as independent flags, so both can be on at once. The
   * constructors at 330 and 343 instead write both bits together through setScript.
   */
  public FontDescriptor(String theName, float theSize, byte theColor, boolean isBold, boolean isItalic, byte theUnderline, boolean isStrikeout, boolean isSuperscript, boolean isSubscript)
  {
    setFontName(theName);
    setFontSize(theSize);
    color = theColor;
    setBold(isBold);
    setItalic(isItalic);
    setStrikethrough(isStrikeout);
    setSuperscript(isSuperscript);
    setSubscript(isSubscript);
    setUnderline(theUnderline);
  }
  

  public FontDescriptor(String theName, float theSize, byte theColor, boolean isBold, boolean isItalic, byte theUnderline, boolean isStrikeout, byte theScript)
  {
    setFontName(theName);
    setFontSize(theSize);
    color = theColor;
    setBold(isBold);
    setItalic(isItalic);
    setUnderline(theUnderline);
    setStrikethrough(isStrikeout);
    setScript(theScript);
  }
  

  public FontDescriptor(String theName, float theSize, byte theColor, boolean isBold, boolean isItalic, byte theUnderline, boolean isStrikeout, byte theScript, byte theFamily)
  {
    setFontName(theName);
    setFontSize(theSize);
    color = theColor;
    setBold(isBold);
    setItalic(isItalic);
    setUnderline(theUnderline);
    setStrikethrough(isStrikeout);
    setScript(theScript);
    fontFamily = theFamily;
  }
  

  /**
   * A null name throws NullPointerException because equals is called on it.
   */
  public final void setFontName(String name)
  {
    if (!name.equals(fontName))
    {
      fontName = name;
    }
  }
  
  public final void setFontSize(float size)
  {
    if (size < 0.0D)
      size = 0.0F;
    if (size > 409.0D)
      size = 409.0F;
    fontSize = size;
  }
  
  public final void setBold(boolean flag)
  {
    styleFlags = ((byte)(flag ? styleFlags | 0x4 : styleFlags & 0xFFFFFFFB));
  }
  

  public final void setItalic(boolean flag)
  {
    styleFlags = ((byte)(flag ? styleFlags | 0x8 : styleFlags & 0xFFFFFFF7));
  }
  
  /**
   * Clears the 0x23 bits and then ORs in the new value, so any value bits outside 0x23 accumulate
   * in the raw byte.
   */
  public final void setUnderline(byte theUnderline)
  {
    underlineBits = ((byte)(underlineBits & 0xFFFFFFDC | theUnderline));
  }
  

  public final void setStrikethrough(boolean flag)
  {
    styleFlags = ((byte)(flag ? styleFlags | 0x10 : styleFlags & 0xFFFFFFEF));
  }
  

  /**
   * Replaces the low two bits, superscript and subscript, with the given script value in one
   * write.
   */
  private void setScript(byte script)
  {
    styleFlags = ((byte)(styleFlags & 0xFFFFFFFC | script));
  }
  
  public final void setSuperscript(boolean flag)
  {
    styleFlags = ((byte)(flag ? styleFlags | 0x1 : styleFlags & 0xFFFFFFFE));
  }
  
  public final void setSubscript(boolean flag)
  {
    styleFlags = ((byte)(flag ? styleFlags | 0x2 : styleFlags & 0xFFFFFFFD));
  }
  

  /**
   * Shrinks super- and subscript text to 0.67 of full height, or to 0.74 when the underline value
   * is 33 or more. For example, 12 pt at ratio 1 and 96 DPI is 16 px, and as superscript 10.72 px.
   */
  public final float getScaledHeight(float ratio)
  {
    if ((isSuperscript()) || (isSubscript()))
    {

      if (getUnderline() >= 33)
      {
        return (float)(toPixels(fontSize, ratio) * 0.74D);
      }
      
      return (float)(toPixels(fontSize, ratio) * 0.67D);
    }
    

    return toPixels(fontSize, ratio);
  }
  

  /**
   * Converts points to pixels at 72 points per inch: 12 pt at 96 DPI with multiplier 1 gives
   * 96*12/72 = 16.
   */
  public static float toPixels(float size, float multiplier)
  {
    return screenDpi * size * multiplier / 72.0F;
  }
  

  @Override
  public final boolean equals(Object argObject)
  {
    FontDescriptor argFont = (FontDescriptor)argObject;
    return (fontName.equals(argFont.fontName)) && (fontSize == argFont.fontSize) && (color == argFont.color) && (underlineBits == argFont.getUnderline()) && (styleFlags == argFont.styleFlags) && (fontFamily == argFont.fontFamily);
  }
  

  @Override
  public final String toString()
  {
    return "name=" + fontName + ", " + "size=" + fontSize + ", " + "color=" + color + ", " + "underline=" + getUnderline() + ", " + "bold=" + isBold() + ", " + "italic=" + isItalic() + ", family=" + fontFamily;
  }
}
