/*
 * Plain holder of selection, visibility and lock flags, three ColorInfo formats, and start and end
 * cell positions.
 */
package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.util.ColorInfo;

public final class DataLabelOptions {
   public boolean selected;
   public boolean visible;
   public boolean locked;
   public ColorInfo fillFormat;
   public ColorInfo lineFormat;
   public ColorInfo textFormat;
   public int startRow;
   public int startCol;
   public int endRow;
   public int endCol;
}
