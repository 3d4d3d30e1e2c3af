/*
 * Runnable that, when run, calls toggleFullScreen(false) on the activity it was constructed with.
 */
package com.tf.thinkdroid.calc.edit;

final class CalcEditorActivity$7 implements Runnable {
   final CalcEditorActivity activity;

   CalcEditorActivity$7(CalcEditorActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      this.activity.toggleFullScreen(false);
   }
}
