/*
 * Callback that InkRecognizer consults on a scroll; its result reports whether the scroll was
 * handled.
 */
package com.tf.thinkdroid.recognize;

public interface ScrollHandler {
   boolean handleScroll();
}
