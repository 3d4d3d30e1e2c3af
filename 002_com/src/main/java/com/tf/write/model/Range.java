package com.tf.write.model;

import zenrefen.jni.ZenrefenStub;

/**
 * A class that represents range in the document.
 */
public class Range extends ZenrefenStub {

  protected Range() {}

  /**
   * Dot is the moving end and mark the fixed end; the two overloads give bias as a Bias object or
   * a boolean.
   */
  public static native Range create$(int dot, int mark, Position.Bias dotAssoc, int story, Position.Bias markAssoc);
  public static native Range create$(int dot, int mark, boolean dotAssoc, int story, boolean markAssoc);
  public native int getEndOffset();
  public native boolean isFlexible();
  public native int getStory();
  public native Position.Bias getMarkBias();
  public native int getLength();
  public native Position.Bias getDotBias();
  public native int getDot();
  /**
   * Compares against raw values, with the bias given as strings.
   */
  public native boolean equals(int dot, int mark, String dotAssoc, int story, String markAssoc);
  /**
   * Start and end offsets are ordered positions, while dot and mark keep the direction of the
   * selection.
   */
  public native int getStartOffset();
  public native boolean isSelection();
  public native int getMark();
}
