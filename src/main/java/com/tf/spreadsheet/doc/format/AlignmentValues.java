/*
 * Bit layout of one int alignment word: indent in bits 0 to 4, rotation in bits 5 to 12, flags in
 * bits 13 to 18, vertical alignment in bits 19 to 22 and horizontal alignment in bits 23 to 29.
 */
package com.tf.spreadsheet.doc.format;

public interface AlignmentValues {
   int ROTATE_SHIFT = 5;
   int ALIGN_GENERAL = 0;
   int ALIGN_MERGE = 65536;
   int ALIGN_SHRINK = 131072;
   int ALIGN_HIDDEN = 16384;
   int ALIGN_LOCK = 32768;
   int ALIGN_VTOP = 0;
   int ALIGN_VJUSTIFY = 2097152;
   int ALIGN_VBOTTOM = 1048576;
   int ALIGN_VCENTER = 524288;
   int ALIGN_VDIST = 4194304;
   int ALIGN_HLEFT = 8388608;
   int ALIGN_HJUSTIFY = 134217728;
   int ALIGN_HCENTER = 16777216;
   int ALIGN_HRIGHT = 33554432;
   int ALIGN_HFILL = 67108864;
   int ALIGN_HACROSS = 268435456;
   int ALIGN_HDIST = 536870912;
   int ALIGN_DIR_CONTEXT = 0;
   int ALIGN_DIR_LTR = 8192;
   int ALIGN_DIR_RTL = Integer.MIN_VALUE;
   int ALIGN_H_MASK = 1065353216;
   int ALIGN_V_MASK = 7864320;
   int ALIGN_INDENT_MASK = 31;
   /**
    * A rotation r is stored as r << ROTATE_SHIFT, so 45 becomes 1440.
    */
   int ALIGN_ROTATE_MASK = 8160;
   int ALIGN_WRAP = 262144;
   int ALIGN_DIRECTION_MASK = -2147352576;
   int FORMAT_STR_PREFIX = 1073741824;
}
