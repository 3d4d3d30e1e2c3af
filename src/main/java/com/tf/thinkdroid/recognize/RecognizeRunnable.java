/*
 * Posted by InkRecognizer after a stroke ends; running it starts recognition for the current mode.
 */
package com.tf.thinkdroid.recognize;

final class RecognizeRunnable implements Runnable {
   final InkRecognizer outer;

   RecognizeRunnable(InkRecognizer recognizer) {
      this.outer = recognizer;
   }

   @Override
   public final void run() {
      this.outer.recognizeStroke();
   }
}
