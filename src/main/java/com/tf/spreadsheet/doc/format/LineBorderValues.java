/*
 * Border line codes packed into one byte, with thickness in the low three bits (LINE_THICK_MASK)
 * and the line type in the remaining bits (LINE_TYPE_MASK), plus codes for diagonal direction.
 */
package com.tf.spreadsheet.doc.format;

public interface LineBorderValues {
   byte LINE_TYPE_MASK = -8;
   byte LINE_THICK_MASK = 7;
   byte LINE_NONE = 0;
   byte LINE_THIN = 1;
   byte LINE_MEDIUM = 2;
   byte LINE_THICK = 3;
   byte LINE_SOLID = 0;
   byte LINE_DOUBLE = 8;
   byte LINE_DOTTED = 16;
   byte LINE_DASH = 32;
   byte LINE_SHORT_DASH = 24;
   byte LINE_DASH_DOT = 48;
   byte LINE_DASH_DOT_DOT = 56;
   byte LINE_LONG_DASH = 40;
   byte LINE_PATTERN_NONE = 5;
   byte LINE_SLANT_DASH_DOT = 64;
   byte LINE_25_GRAY = 72;
   byte LINE_50_GRAY = 80;
   byte LINE_75_GRAY = 88;
   byte LINE_DASH_COPY = 96;
   /**
    * Each BORDER_ value is a line type ORed with a thickness: BORDER_DOUBLE, 10, is LINE_DOUBLE 8
    * plus LINE_MEDIUM 2, and BORDER_DASH_DOT_MEDIUM, 50, is 48 plus 2.
    */
   byte BORDER_NONE = 0;
   byte BORDER_SOLID_THIN = 1;
   byte BORDER_SOLID_MEDIUM = 2;
   byte BORDER_SOLID_THICK = 3;
   byte BORDER_DOUBLE = 10;
   byte BORDER_DOTTED = 17;
   byte BORDER_DASH = 33;
   byte BORDER_SHORT_DASH = 25;
   byte BORDER_DASH_DOT_THIN = 49;
   byte BORDER_DASH_DOT_DOT_THIN = 57;
   byte BORDER_LONG_DASH_MEDIUM = 42;
   byte BORDER_DASH_DOT_MEDIUM = 50;
   byte BORDER_DASH_DOT_DOT_MEDIUM = 58;
   byte BORDER_SLANT_DASH_DOT_MEDIUM = 66;
   byte DIAG_NONE = 0;
   byte DIAG_DOWN = 1;
   byte DIAG_UP = 2;
   /**
    * DIAG_BOTH is DIAG_DOWN 1 ORed with DIAG_UP 2.
    */
   byte DIAG_BOTH = 3;
}
