/*
 * Font size limits of 2 to 409 and byte codes for style, effect and underline. FONT_UNDER_MASK,
 * 35, keeps bits 0, 1 and 5, so UNDER_SINGLE_ACC, 33, is 32 plus UNDER_SINGLE.
 */
package com.tf.spreadsheet.doc.format;

public interface FontValues {
   int FONT_MINSIZE = 2;
   int FONT_MAXSIZE = 409;
   int BOLD = 1;
   int ITALIC = 2;
   byte FONT_SUPER = 1;
   byte FONT_SUB = 2;
   byte FONT_BOLD = 4;
   byte FONT_OUTLINE = 4;
   byte FONT_ITALIC = 8;
   byte FONT_SHADOW = 8;
   byte FONT_STRIKE = 16;
   byte FONT_OVER = 64;
   byte FONT_D_STRIKE = 32;
   byte FONT_SCRIPT_MASK = 3;
   byte FONT_UNDER_MASK = 35;
   byte UNDER_NONE = 0;
   byte UNDER_SINGLE = 1;
   byte UNDER_DOUBLE = 2;
   byte UNDER_SINGLE_ACC = 33;
   byte UNDER_DOUBLE_ACC = 34;
}
