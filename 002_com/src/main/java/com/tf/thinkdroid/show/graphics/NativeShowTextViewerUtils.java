package com.tf.thinkdroid.show.graphics;

import com.tf.thinkdroid.show.text.jproxy.IRootView;

import zenrefen.jni.ZenrefenStub;

import java.awt.Insets;

public class NativeShowTextViewerUtils extends ZenrefenStub {
  protected NativeShowTextViewerUtils() {
  }

  /**
   * Returns the text anchor point as a float array for the given root view, insets, vertical
   * alignment and preferred text size.
   */
  public static native float[] getTextAnchorPoint(IRootView rootView, Insets textAnchor,
                                                  int verticalAlign,
                                                  float preferedTextWidth,
                                                  float preferedTextHeight);
}
