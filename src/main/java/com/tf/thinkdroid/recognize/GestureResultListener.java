/*
 * Passes each gesture result to the recognizer's recognitionCallback, with null in place of the
 * candidate list. In gesture mode (1) it then clears the gesture recognizer, so the next gesture
 * starts empty. Any exception is printed and swallowed, including the one raised when no callback
 * is set.
 */
package com.tf.thinkdroid.recognize;

import android.graphics.PointF;

import com.tf.thinkdroid.recognize.gesture.GestureListener;

import java.util.ArrayList;
import java.util.List;

final class GestureResultListener implements GestureListener {
   final InkRecognizer outer;

   @Override
   public final void onGestureRecognized(String result, List candidates, Constants.GestureType type, PointF startPoint, PointF endPoint, int index, ArrayList points) {
      try {
         this.outer.recognitionCallback.onGesturePerformed(result, null, type, startPoint, endPoint, index, points);
         if(this.outer.recognizeMode != 0) {
            if(this.outer.recognizeMode == 1) {
               if(this.outer.gestureRecognizer != null) {
                  this.outer.gestureRecognizer.clear();
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   GestureResultListener(InkRecognizer recognizer) {
      this.outer = recognizer;
   }
}
