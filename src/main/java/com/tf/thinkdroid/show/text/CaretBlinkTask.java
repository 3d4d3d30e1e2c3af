/*
 * A timer task that, while the shared CaretBlinker has blinking on, either repaints the whole root
 * view when the current selection range changes, or flips the blinker's caret visibility and
 * repaints only a small strip around a collapsed caret.
 */
package com.tf.thinkdroid.show.text;

import java.awt.geom.Rectangle2D;
import java.util.TimerTask;

final class CaretBlinkTask extends TimerTask {
  private final CaretBlinker blinker;
  private TextSelection lastSelection;

  CaretBlinkTask(CaretBlinker blinker) {
    this.blinker = blinker;
    this.lastSelection = null;
  }

  @Override
  public final void run() {
    if (this.blinker.blinking) {
      try {
          TextSelection current = this.blinker.rootView.getSelection().getCurrentRange();
          // Ranges are compared by identity. A new range object forces a full redraw, and that
          // tick does not toggle the caret.
          if (this.lastSelection != current) {
            this.blinker.rootView.redraw();
            this.lastSelection = current;
          } else {
            TextSelection caret = this.blinker.rootView.getSelection().getCurrentRange();
            if ((caret != null) && (!caret.hasSelection())) {
              Rectangle2D.Float bounds = this.blinker.rootView.getPositionBounds(caret.dot, caret.dotBias, caret.dotState);
              if (bounds != null) {
                this.blinker.caretVisible = (!this.blinker.caretVisible);
                // The margin is 5 scaled by density and zoom. For example, DEFAULT_SCALE 1 and
                // zoom 2 give 10, so the strip starts 11 units left of the caret and is 22 plus
                // the caret size wider.
                int margin = Math.round(TextStylePool.DEFAULT_SCALE * 5.0F * this.blinker.rootView.getZoomFactor());
                this.blinker.rootView.redrawRegion((int) Math.max(0.0F, bounds.x - margin - 1.0F), (int) Math.max(0.0F, bounds.y - 1.0F), (int) (margin * 2 + (bounds.width + bounds.height / 5.0F) + 2.0F), (int) bounds.height + 2);
              }
            }
          }
      } catch (Exception e) {
        // The exception is printed and swallowed, so it never escapes run and stops the Timer
        // thread.
        e.printStackTrace();
      }
    }
  }
}
