/*
 * Packs a CellFormat into an array of int flag words for an XF record, choosing the layout by
 * options.compatMode: six words when it is set, seven otherwise. Protection, style, wrap, the
 * masked format flags and rotation fill the first two words in both layouts. Border styles, colors
 * and fill then go to positions that differ by layout. Only the seven-word layout reads the
 * based-on format, comparing its borders to mark a difference.
 */
package com.tf.spreadsheet.filter.biff;

import com.tf.spreadsheet.doc.format.CellFormat;

/**
 * Packs the attributes of a cell format into the flag words of an XF record.
 */
public final class XfFlagsBuilder {
  /**
   * Read on every buildXfFlags call, where compatMode picks both the array length and the bit
   * layout.
   */
  public IndexMapper options; //Set by Constructor.

  public XfFlagsBuilder(final IndexMapper options) {
    this.options = options;
  }

  public int[] buildXfFlags(final CellFormat cellFormat, final CellFormat basedOnCellFormat) {
    // Index 6 exists only outside compat mode and is written only in the else branch below.
    final int[] flags = new int[options.compatMode ? 6 : 7];
    for (int i = 0; i < flags.length; i++) {
      flags[i] = 0;
    }

    if (cellFormat.isLocked()){
      flags[0] |= 0x01;         //xfLocked: bit0=1
    }
    if (cellFormat.isHidden()){
      flags[0] |= 0x02;         //xfHidden: bit1=1
    }
    if (cellFormat.isStyleApplied()){
      flags[0] |= 0x08;      //style applied: bit3=1
    }
    if (cellFormat.isWrapText()){
      flags[1] |= 0x08;            //xfWrap: bit3=1
    }

    // basic formatting flags
    flags[1] |= IndexMapper.fromBiffTable(cellFormat.flags & 0x3f800000);
    // The masked bits land from bit 4 of flags[1] upward, above the wrap bit at 3.
    flags[1] |= IndexMapper.fromCompactTable(cellFormat.flags & 0x780000) << 4;

    // text rotation
    flags[1] |= IndexMapper.fromBuiltinTable(cellFormat.getRotation()) << 8;

    // normalize border styles.
    short topBorderStyle = options.toBuiltinIndex((int) cellFormat.topBorder);
    // Each border style is normalized once here and reused by whichever layout runs.
    short bottomBorderStyle = options.toBuiltinIndex((int) cellFormat.bottomBorder);
    short leftBorderStyle = options.toBuiltinIndex((int) cellFormat.leftBorder);
    short rightBorderStyle = options.toBuiltinIndex((int) cellFormat.rightBorder);

    if (options.compatMode) {
      flags[2] |= IndexMapper.lookupIndexTable(cellFormat.patternColor);
      flags[2] |= IndexMapper.lookupIndexTable(cellFormat.patternBackgroundColor) << 7;

      // flags[3]
      flags[3] |= IndexMapper.fromBuiltinTable((int) cellFormat.fillPattern);
      // In compat mode flags[3] carries the fill pattern in its low bits, the right border style
      // from bit 6 and the right border color from bit 9.
      flags[3] = (rightBorderStyle << 6) | flags[3];
      flags[3] |= IndexMapper.lookupIndexTable(cellFormat.rightBorderColor) << 9;

      // flags[4]
      flags[4] |= leftBorderStyle;
      flags[4] = (topBorderStyle << 3) | flags[4];
      flags[4] |= bottomBorderStyle << 6;
      flags[4] |= IndexMapper.lookupIndexTable(cellFormat.leftBorderColor) << 9;

      // flags[5]
      flags[5] |= IndexMapper.lookupIndexTable(cellFormat.topBorderColor);
      flags[5] |= IndexMapper.lookupIndexTable(cellFormat.bottomBorderColor) << 7;
    } else {
      flags[2] |= IndexMapper.fromIndentLevel((short) cellFormat.getIndent());

      if (cellFormat.isShrinkToFit()){
        flags[2] |= 0x10; // shrink to fit
      }

      if (cellFormat.isJustified()){
        flags[2] |= 0x20; // justified
      }

      // Only exactly one of the two masked bits yields a flag: 0x20000 alone sets 0x40, 0x80000000
      // alone sets 0x80, and both or neither set nothing.
      if ( (cellFormat.flags & 0x80020000) == 0x20000 ){
        flags[2] |= 0x40;
      }else if(  (cellFormat.flags & 0x80020000) == 0x80000000 ){
        flags[2] |= 0x80;
      }



      // flags[3]
      flags[3] |= topBorderStyle;
      flags[3] |= bottomBorderStyle << 4;
      flags[3] |= leftBorderStyle << 8;
      flags[3] |= rightBorderStyle << 12;
      // Packs the based-on format's styles with the same 4-bit shifts as flags[3]. For example,
      // top style 1 with all others 0 gives 0x0001, and if the cell matches exactly, 0x2000 stays
      // clear. basedOnCellFormat must be non-null on this path.
      final int diff =
          options.toBuiltinIndex((int) basedOnCellFormat.topBorder) |
          (options.toBuiltinIndex((int) basedOnCellFormat.bottomBorder) << 4) |
          (options.toBuiltinIndex((int) basedOnCellFormat.leftBorder) << 8) |
          (options.toBuiltinIndex((int) basedOnCellFormat.rightBorder) << 12);
      if (flags[3] != diff) { // borders differ from the based-on format
        flags[2] |= 0x2000;
      }

      // flags[4]
      if (topBorderStyle != 0) {
        flags[4] |= IndexMapper.lookupIndexTable(cellFormat.topBorderColor);
      }
      if (bottomBorderStyle != 0) {
        flags[4] |= IndexMapper.lookupIndexTable(cellFormat.bottomBorderColor) << 7;
      }
      flags[4] |= (IndexMapper.widenByte(cellFormat.diagonalBorderType) << 14);

      // flags[5]
      if (leftBorderStyle != 0) {
        flags[5] |= IndexMapper.lookupIndexTable(cellFormat.leftBorderColor);
      }
      if (rightBorderStyle != 0) {
        flags[5] |= IndexMapper.lookupIndexTable(cellFormat.rightBorderColor) << 7;
      }
      final short diagonalBorderStyle = options.toBuiltinIndex((int) cellFormat.diagonalBorder);
      if (diagonalBorderStyle != 0) {
        flags[5] |= IndexMapper.lookupIndexTable(cellFormat.diagonalBorderColor) << 14;
      }
      // The diagonal style goes from bit 21, above the diagonal color at bit 14, and the fill
      // pattern from bit 26.
      flags[5] = (diagonalBorderStyle << 21) | flags[5];
      
      flags[5] |= IndexMapper.fromBuiltinTable((int) cellFormat.fillPattern) << 26; 

      // flags[6]
      flags[6] |= IndexMapper.lookupIndexTable(cellFormat.patternColor);
      flags[6] |= IndexMapper.lookupIndexTable(cellFormat.patternBackgroundColor) << 7;
      // The pivot button sits at bit 14 of the last word, above the two 7-bit pattern colors.
      if (cellFormat.pivotButton) {
        flags[6] |= 1 << 14;
      }
    }

    // A new array is built on each call, so the caller owns it.
    return flags;
  }
}
