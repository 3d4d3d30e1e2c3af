/*
 * Native fill record that gives a fill color, a pattern color and a pattern type, each as a byte.
 */
package com.tf.spreadsheet.doc.format;

import com.tf.spreadsheet.doc.util.CcObj;

public class FillPattern extends CcObj {
   protected FillPattern() {
   }

   public native byte getFillColor();

   public native byte getPatternColor();

   public native byte getPatternType();
}
