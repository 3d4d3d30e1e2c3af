/*
 * Holds the caret blink state that CaretBlinkTask reads and flips on each tick, the root view that
 * task repaints, and a 500 ms interval.
 */
package com.tf.thinkdroid.show.text;

import java.util.Timer;
import java.util.TimerTask;

public final class CaretBlinker {
  
  protected RootView rootView;
  
  public boolean caretVisible;
  public boolean blinking;
  
  int interval;
  Timer timer;
  TimerTask blinkTask;
  
  public CaretBlinker(RootView rootView) {
    this.caretVisible = false;
    this.blinking = true;

    this.interval = 500;
    this.rootView = rootView;
  }

  /**
   * Enabling blinking also shows the caret at once, and disabling it hides the caret.
   */
  public final void setBlinking(boolean enabled) {
    this.blinking = enabled;
    this.caretVisible = enabled;
  }
}
