/*
 * Captures an activity and a ShapeCollection when constructed and, when run, passes both unchanged
 * to the static CalcEditorActivity.access$4400. Neither reference is checked for null.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.drawing.ShapeCollection;

final class CalcEditorActivity$9 implements Runnable {
   final CalcEditorActivity activity;
   final ShapeCollection drawing;

   CalcEditorActivity$9(CalcEditorActivity activity, ShapeCollection drawing) {
      this.activity = activity;
      this.drawing = drawing;
   }

   @Override
   public final void run() {
      CalcEditorActivity.access$4400(this.activity, this.drawing);
   }
}
