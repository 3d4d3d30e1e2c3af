/*
 * Puts the text of a clicked candidate TextView into the recognizer's target edit field, replacing
 * the current selection and leaving the inserted text unselected.
 */
package com.tf.thinkdroid.recognize;

import android.view.View;
import android.widget.TextView;

final class CandidateClickListener implements View.OnClickListener {
   final InkRecognizer outer;

   @Override
   public final void onClick(View view) {
      if(view instanceof TextView) {
         String text = (String)((TextView)view).getText();
         InkRecognizer.insertText(this.outer, text, false);
      }
   }

   CandidateClickListener(InkRecognizer recognizer) {
      this.outer = recognizer;
   }
}
