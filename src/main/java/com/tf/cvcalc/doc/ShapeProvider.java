/*
 * Creates a drawing shape for a sheet, and adds or inserts shapes from CommentInfo2 records.
 */
package com.tf.cvcalc.doc;

import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.Sheet;

public interface ShapeProvider {
   IShape createShape(Sheet sheet);

   void addShape(CommentInfo2 info);

   void insertShape(CommentInfo2 info, boolean flag);
}
