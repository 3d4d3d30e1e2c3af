/*
 * Creates the shape for a sheet entry as kind 202. Default attributes are applied with connect
 * type -1, and the shape is hidden unless the memo option is 2.
 */
package com.tf.calc.doc;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CommentManager;
import com.tf.drawing.DefaultShape;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.Sheet;

public final class ChartShape extends CommentManager
{
   public ChartShape(CVSheet sheet) {
      super(sheet);
   }

   @Override
   public final IShape createShape(Sheet sheet) {
      IShape shape = ((CVSheet) sheet).createShape(202, true, false);
      DefaultShape defaults = this.createDefaultShape();
      defaults.setConnectType(-1);
      shape.putAllFrom(defaults);
      shape.setHidden(CalcSettings.getMemoOption() != 2);
      return shape;
   }
}
