/*
 * Byte color indexes into a 58-entry palette, together with the named indexes and the default
 * palette contents.
 */
package com.tf.spreadsheet.doc.format;

public interface ColorValues {
   /**
    * AUTO (56) and NOFILL (57) take the last two indexes below COLOR_COUNT.
    */
   byte AUTO = 56;
   byte NOFILL = 57;
   int COLOR_COUNT = 58;
   int MEMO_DEFAULT_INDEX = 72;
   byte BLACK = 0;
   byte DRAKBLUE = 5;
   byte DARKGRAY = 15;
   byte BLUE = 13;
   byte RED = 16;
   byte MAGENTA = 24;
   byte YELLOW = 26;
   byte GRAY = 23;
   byte CYAN = 28;
   byte GREEN = 27;
   byte LIGHTGRAY = 31;
   byte WHITE = 39;
   /**
    * Holds 58 ints, one for each index from 0 to 57, so DEFAULT_PALETTE[RED] is the element at
    * position 16.
    */
   int[] DEFAULT_PALETTE = new int[]{-16777216, -6737152, -13421824, -16764160, -16764058, -16777088, -13421671, -13421773, -8388608, -39424, -8355840, -16744448, -16744320, -16776961, -10066279, -8355712, -65536, -26368, -6697984, -13395610, -13382452, -13408513, -8388480, -6908266, -65281, -13312, -256, -16711936, -16711681, -16724737, -6737050, -4144960, -26164, -13159, -103, -3342388, -3342337, -6697729, -3368449, -1, -6710785, -6737050, -52, -3342337, -10092442, -32640, -16750900, -3355393, -16777088, -65281, -256, -16711681, -8388480, -8388608, -16744320, -16776961, -16777216, -1};
   int MEMO_COLOR_RGB = -31;
}
