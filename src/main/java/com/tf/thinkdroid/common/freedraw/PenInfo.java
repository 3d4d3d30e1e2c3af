/*
 * Mutable holder for one pen preset's stroke color, width and cap.
 */
package com.tf.thinkdroid.common.freedraw;

import android.graphics.Paint;

final class PenInfo {
  int lineColor;
  float lineWidth;
  Paint.Cap lineCap;
  
  public PenInfo(int color, float width, Paint.Cap cap) {
    lineColor = color;
    lineWidth = width;
    lineCap = cap;
  }
}
