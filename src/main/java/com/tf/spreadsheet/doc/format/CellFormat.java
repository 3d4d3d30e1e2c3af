/*
 * Holds one cell format entry: font and number format indexes, the border and fill-pattern bytes,
 * an int of packed flags and an optional shading scale, on top of the fill colour kept by
 * CellStyleBase. The public constructor packs booleans, rotation and pre-positioned alignment bits
 * into flags, while the private constructor takes flags as given and is what clone and copy use.
 * Getters and single-bit setters mask one bit of flags each; setIndent, setRotation,
 * setAttributeBits and setPatternBits clear a bit range and OR new bits in. clone carries shaded
 * and shading over, copy leaves them at false and null.
 */
package com.tf.spreadsheet.doc.format;

/**
 * Cell style whose flags pack alignment, indent, rotation, protection and text options.
 */
public final class CellFormat
  extends CellStyleBase
  implements com.tf.spreadsheet.doc.format.PaletteConstants
{
  public short fontIndex;
  public short formatIndex;
  public byte leftBorder;
  
  /**
   * Takes flags already packed, so clone and copy reproduce them bit for bit; shaded and shading
   * stay at their field defaults here.
   */
  private CellFormat(short fontIndex, short formatIndex, int flags, byte leftBorder, byte leftBorderColor, byte rightBorder, byte rightBorderColor, byte topBorder, byte topBorderColor, byte bottomBorder, byte bottomBorderColor, byte diagonalBorder, byte diagonalBorderColor, byte fillPattern, byte r, byte g, byte b)
  {
    super(r, g, b);
    this.fontIndex = fontIndex;
    this.formatIndex = formatIndex;
    this.flags = flags;
    setBorders(leftBorder, leftBorderColor, rightBorder, rightBorderColor, topBorder, topBorderColor, bottomBorder, bottomBorderColor, diagonalBorder, diagonalBorderColor, fillPattern);
  }
  

  /**
   * Layout read by the accessors below: low 5 bits indent or horizontal alignment, bits 5..12
   * rotation, 0x4000 hidden, 0x8000 locked, 0x10000 justified, 0x20000 shrink, 0x40000 wrap,
   * 0x40000000 style applied, 0x80000000 quote prefix.
   */
  public int flags;
  
  public byte leftBorderColor;
  
  public byte rightBorder;
  
  public byte rightBorderColor;
  public byte topBorder;
  public byte topBorderColor;
  public byte bottomBorder;
  public byte bottomBorderColor;
  public byte diagonalBorder;
  public byte diagonalBorderColor;
  public byte fillPattern;
  /**
   * shading is an AxisScale compared through AxisScale.equals in equals; clone shares the same
   * instance rather than copying it, and hashCode leaves it out.
   */
  public boolean shaded;
  public AxisScale shading;
  
  /**
   * horizontalAlignment, verticalAlignment, indentLevel and lastBits are ORed in unshifted, so
   * callers must pass them at their final bit positions; rotation must be 0..255 to stay inside
   * bits 5..12.
   */
  public CellFormat(short fontIndex, short formatIndex, int horizontalAlignment, int verticalAlignment, boolean wrapText, byte indentLevel, short rotation, boolean shrinkToFit, boolean justified, byte leftBorder, byte leftBorderColor, byte rightBorder, byte rightBorderColor, byte topBorder, byte topBorderColor, byte bottomBorder, byte bottomBorderColor, byte diagonalBorder, byte diagonalBorderColor, byte fillPattern, byte fillRed, byte fillGreen, byte fillBlue, boolean locked, boolean hidden, boolean styleApplied, int lastBits)
  {
    super(fillRed, fillGreen, fillBlue);
    shading = null;
    
    this.fontIndex = fontIndex;
    this.formatIndex = formatIndex;
    
    // Rotation goes to bits 5..12 and the other arguments are ORed in as given.
    flags = ((styleApplied ? 1073741824 : 0) | horizontalAlignment | verticalAlignment | (wrapText ? 262144 : 0) | (shrinkToFit ? 131072 : 0) | (justified ? 65536 : 0) | (locked ? 32768 : 0) | (hidden ? 16384 : 0) | rotation << 5 | indentLevel | lastBits);
    
    setBorders(leftBorder, leftBorderColor, rightBorder, rightBorderColor, topBorder, topBorderColor, bottomBorder, bottomBorderColor, diagonalBorder, diagonalBorderColor, fillPattern);
  }
  

  @Override
  public final String toString()
  {
    return "[CellFormat] - " + fontIndex + "," + formatIndex + "," + flags + "," + leftBorder + "," + leftBorderColor + "," + rightBorder + "," + rightBorderColor + "," + topBorder + "," + topBorderColor + "," + bottomBorder + "," + bottomBorderColor + "," + diagonalBorder + "," + diagonalBorderColor + "," + fillPattern;
  }
  

  /**
   * Passes 524288 as verticalAlignment, which lands on bit 19, so with locked the flags come to
   * 0x80000 | 0x8000 = 557056.
   */
  public static final CellFormat createDefault()
  {
    // The fill colour bytes are 57, 0 and 56; only lockedness is set among the flags.
    return new CellFormat((short)0, (short)0, 0, 524288, false, (byte)0, (short)0, false, false, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte) 57, (byte)0, (byte)56, true, false, false, 0);
  }
  

  @Override
  public final Object clone()
  {
    CellFormat ret = new CellFormat(fontIndex, formatIndex, flags, leftBorder, leftBorderColor, rightBorder, rightBorderColor, topBorder, topBorderColor, bottomBorder, bottomBorderColor, diagonalBorder, diagonalBorderColor, fillPattern, fillRed, fillGreen, fillBlue);
    

    ret.shaded = shaded;
    ret.shading = shading;
    
    return ret;
  }
  

  /**
   * Both constructors end here, so fillPattern is set alongside the ten border bytes even though
   * it is not a border.
   */
  public final void setBorders(byte leftBorder, byte leftBorderColor, byte rightBorder, byte rightBorderColor, byte topBorder, byte topBorderColor, byte bottomBorder, byte bottomBorderColor, byte diagonalBorder, byte diagonalBorderColor, byte fillPattern)
  {
    this.leftBorder = leftBorder;
    this.leftBorderColor = leftBorderColor;
    this.rightBorder = rightBorder;
    this.rightBorderColor = rightBorderColor;
    this.topBorder = topBorder;
    this.topBorderColor = topBorderColor;
    this.bottomBorder = bottomBorder;
    this.bottomBorderColor = bottomBorderColor;
    this.diagonalBorder = diagonalBorder;
    this.diagonalBorderColor = diagonalBorderColor;
    this.fillPattern = fillPattern;
  }
  
  public final boolean hasBorders()
  {
    // Any nonzero border, border colour or fill pattern counts.
    return (leftBorder != 0) || (leftBorderColor != 0) || (rightBorder != 0) || (rightBorderColor != 0) || (topBorder != 0) || (topBorderColor != 0) || (bottomBorder != 0) || (bottomBorderColor != 0) || (diagonalBorder != 0) || (diagonalBorderColor != 0) || (fillPattern != 0);
  }
  

  public static final boolean isValidLineStyle(int lineStyle)
  {
    // Both 0 and 255 count as no line.
    return (lineStyle != 0) && (lineStyle != 255);
  }
  
  public final byte getHorizontalAlignment() {
    // Horizontal alignment is the low 5 bits, which setIndent also writes.
    return (byte)(flags & 0x1F);
  }
  
  /** The indent level: the low 5 bits that setIndent writes. */
  public final int getIndent() {
    return flags & 0x1F;
  }

  public final boolean isWrapText() {
    return (flags & 0x40000) == 262144;
  }
  
  public final boolean isShrinkToFit() {
    return (flags & 0x20000) == 131072;
  }
  
  public final boolean isJustified() {
    return (flags & 0x10000) == 65536;
  }
  
  public final short getRotation() {
    // Rotation is 8 bits, 0..255.
    return (short)((flags & 0x1FE0) >>> 5);
  }
  
  /** Whether the text of the cell was typed with a leading apostrophe (the last flag bit). */
  public final boolean isQuotePrefix() {
    return (flags & 0x80000000) != 0;
  }
  
  public final boolean isLocked() {
    return (flags & 0x8000) == 32768;
  }
  
  public final boolean isHidden() {
    return (flags & 0x4000) == 16384;
  }
  
  /**
   * Each of these setters clears with a mask that has only its own bit off, leaving every other
   * flag untouched.
   */
  public final void setLocked(boolean isLocked) {
    if (isLocked) flags |= 32768; else {
      flags &= 0xFFFF7FFF;
    }
  }
  
  public final void setHidden(boolean isHidden) {
    if (isHidden) flags |= 16384; else {
      flags &= 0xFFFFBFFF;
    }
  }
  
  public final void setJustified(boolean justify) {
    if (justify) flags |= 65536; else {
      flags &= 0xFFFEFFFF;
    }
  }
  
  public final void setWrapText(boolean wrap) {
    if (wrap) flags |= 262144; else {
      flags &= 0xFFFBFFFF;
    }
  }
  

  public final void setShrinkToFit(boolean shrink)
  {
    if (shrink) flags |= 131072; else {
      flags &= 0xFFFDFFFF;
    }
  }
  
  public final void setAttributeBits(int bits) {
    // Clears bits 19..22 before ORing in bits, which must already sit at those positions.
    flags = (flags & 0xFF87FFFF | bits);
  }
  
  /**
   * Mask 0xC07FFFFF clears bits 23..29 and keeps bits 30 and 31; bits is not masked, so it must
   * already be confined to that range.
   */
  public final void setPatternBits(int bits) {
    flags = (flags & 0xC07FFFFF | bits);
  }
  
  public final void setRotation(int bits) {
    // bits is shifted into place here; values above 255 spill into neighbouring bits.
    flags = (flags & 0xFFFFE01F | bits << 5);
  }
  

  /**
   * Bit 30, set by the public constructor when styleApplied is true and by markStyleApplied.
   */
  public final boolean isStyleApplied()
  {
    return (flags & 0x40000000) == 1073741824;
  }
  
  /**
   * The argument is ignored; the flag is only ever set.
   */
  public final void markStyleApplied(boolean isStyle) {
    flags |= 1073741824;
  }
  
  /**
   * Indent outside 0..15 is ignored. The right-to-left bit differs, and the indent overwrites the
   * low 5 bits.
   */
  public final void setIndent(int nIndent, boolean isRightToLeft)
  {
    // Both branches also clear bits 23..29 first, so anything written there by setPatternBits is
    // lost; the direction bit is 0x2000000 for right-to-left, 0x800000 otherwise.
    if ((nIndent >= 0) && (nIndent <= 15)) {
      if (isRightToLeft)
        flags = (flags & 0xC07FFFFF | 0x2000000) & 0xFFFFFFE0 | nIndent;
      else {
        flags = (flags & 0xC07FFFFF | 0x800000) & 0xFFFFFFE0 | nIndent;
      }
    }
    
  }
  
  /**
   * Unlike clone, the result has shaded false and shading null whatever this entry holds.
   */
  public final CellFormat copy()
  {
    return new CellFormat(fontIndex, formatIndex, flags, leftBorder, leftBorderColor, rightBorder, rightBorderColor, topBorder, topBorderColor, bottomBorder, bottomBorderColor, diagonalBorder, diagonalBorderColor, fillPattern, fillRed, fillGreen, fillBlue);
  }
  

  @Override
  public final boolean equals(Object argCellFormat)
  {
    // Throws ClassCastException for other types.
    CellFormat format = (CellFormat)argCellFormat;
    
    // A border colour counts only when its border is set.
    return (super.equals(argCellFormat)) && (fontIndex == format.fontIndex) && (formatIndex == format.formatIndex) && (flags == format.flags) && (leftBorder == format.leftBorder) && ((leftBorder == 0) || (leftBorderColor == format.leftBorderColor)) && (rightBorder == format.rightBorder) && ((rightBorder == 0) || (rightBorderColor == format.rightBorderColor)) && (topBorder == format.topBorder) && ((topBorder == 0) || (topBorderColor == format.topBorderColor)) && (bottomBorder == format.bottomBorder) && ((bottomBorder == 0) || (bottomBorderColor == format.bottomBorderColor)) && (diagonalBorder == format.diagonalBorder) && ((diagonalBorder == 0) || (diagonalBorderColor == format.diagonalBorderColor)) && (fillPattern == format.fillPattern) && (shaded == format.shaded) && (shading == null ? format.shading == null : shading.equals(format.shading));
  }
  

  @Override
  public final int hashCode()
  {
    // Starts from fontIndex + 31 and folds each further field in with the usual multiply-by-31
    // step, so byte fields contribute their signed values.
    int hash = fontIndex + 31;
    hash = hash * 31 + formatIndex;
    hash = hash * 31 + flags;
    hash = hash * 31 + fillRed;
    hash = hash * 31 + fillGreen;
    hash = hash * 31 + fillBlue;
    hash = hash * 31 + leftBorder;
    hash = hash * 31 + leftBorderColor;
    hash = hash * 31 + topBorder;
    hash = hash * 31 + topBorderColor;
    hash = hash * 31 + bottomBorder;
    hash = hash * 31 + bottomBorderColor;
    hash = hash * 31 + rightBorder;
    hash = hash * 31 + rightBorderColor;
    hash = hash * 31 + diagonalBorder;
    hash = hash * 31 + diagonalBorderColor;
    hash = hash * 31 + fillPattern;
    

    // Hashes every border colour and adds the boolean, while equals ignores some colours and
    // shading.
    hash = hash * 31 + (shaded ? Boolean.TRUE : Boolean.FALSE).hashCode();
    
    return hash;
  }
}
