/*
 * Works out where a text root view is drawn inside its anchor insets for a given vertical
 * alignment and preferred text size.
 */
package com.tf.thinkdroid.show.graphics;

import com.tf.thinkdroid.show.action.ShapeTextUtils;
import com.tf.thinkdroid.show.text.RootView;
import com.tf.thinkdroid.show.text.jproxy.IRootView;

import zenrefen.jni.ZenrefenStub;

import java.awt.Insets;

public class NativeShowTextViewerUtils extends ZenrefenStub {
  protected NativeShowTextViewerUtils() {
  }

  /**
   * The IRootView is cast to RootView, so any other implementation throws ClassCastException here.
   */
  public static float[] getTextAnchorPoint(IRootView rootView, Insets textAnchor,
                                                  int verticalAlign,
                                                  float preferedTextWidth,
                                                  float preferedTextHeight) {
    // placed as the slide draws the text of a box (TextboxRenderer), in horizontal flow
    return ShapeTextUtils.computeTextPosition((RootView) rootView, textAnchor, verticalAlign,
        preferedTextWidth, preferedTextHeight, 0);
  }
}
