/*
 * On every global layout pass, compares the root view height with the visible display frame of the
 * activity's surfaceView. It sets the activity's keyboardVisible flag to true when more than 100
 * pixels of height lie outside that frame, and to false otherwise, so the flag follows each layout
 * change.
 */
package com.tf.thinkdroid.calc.edit;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

final class EditorKeyboardVisibilityLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
   final CalcEditorActivity activity;

   EditorKeyboardVisibilityLayoutListener(CalcEditorActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onGlobalLayout() {
      Rect visibleFrame = new Rect();
      this.activity.surfaceView.getWindowVisibleDisplayFrame(visibleFrame);
      // Example: a root 1920 high and a frame from 0 to 1080 leave a gap of 840, so the flag is
      // set true.
      int rootHeight = this.activity.surfaceView.getRootView().getHeight();
      int frameBottom = visibleFrame.bottom;
      int frameTop = visibleFrame.top;
      // A large gap between the root view and the visible frame means the soft keyboard is shown
      if(rootHeight - (frameBottom - frameTop) > 100) {
         this.activity.keyboardVisible = true;
      } else {
         this.activity.keyboardVisible = false;
      }
   }
}
