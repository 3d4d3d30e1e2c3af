/*
 * Callback that InkRecognizer consults on a double tap; its result reports whether the tap was
 * handled.
 */
package com.tf.thinkdroid.recognize;

public interface DoubleTapHandler {
   boolean handleDoubleTap();
}
