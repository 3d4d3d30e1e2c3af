/*
 * Handles handwriting results by inserting the recognized text into the target edit field. When a
 * candidate list arrives, it selects the inserted text and fills the candidate views, so picking a
 * candidate replaces that text. In handwriting mode (0) it then clears the recognizer for the next
 * input. Exceptions are printed and swallowed.
 */
package com.tf.thinkdroid.recognize;

import com.tf.thinkdroid.recognize.language.LanguageListener;

import java.util.List;

final class LanguageResultListener implements LanguageListener {
   final InkRecognizer outer;

   @Override
   public final void onRecognized(String result, List candidates) {
      try {
         boolean hasCandidates = candidates != null;
         if(InkRecognizer.shouldMoveCursorToEnd(this.outer)) {
            InkRecognizer recognizer = this.outer;
            if(recognizer.targetEdit != null) {
               int selectionStart = recognizer.targetEdit.getSelectionStart();
               int selectionEnd = recognizer.targetEdit.getSelectionEnd();
               // With no selection at all, the cursor moves to 0. Otherwise it collapses to the
               // later end; for example, start 7 and end 3 give 7.
               if(selectionStart == -1 && selectionEnd == -1) {
                  recognizer.targetEdit.setSelection(0);
               } else {
                  int cursor = selectionEnd >= selectionStart ? selectionEnd : selectionStart;
                  recognizer.targetEdit.setSelection(cursor);
               }
            }
         }

         InkRecognizer.insertText(this.outer, result, hasCandidates);
         if(hasCandidates) {
            InkRecognizer.showCandidates(this.outer, candidates);
         }

         if(this.outer.recognizeMode == 0) {
            if(this.outer.languageRecognizer != null) {
               this.outer.languageRecognizer.clear();
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   LanguageResultListener(InkRecognizer recognizer) {
      this.outer = recognizer;
   }
}
