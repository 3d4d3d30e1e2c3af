package com.tf.write.model;

import zenrefen.jni.ZenrefenStub;

/**
 * A class that represents range in the document.
 */
public class Range extends ZenrefenStub {

  protected Range() {}

  /**
   * A range in the story from mark (the fixed end) to dot (the moving end); the two overloads give
   * each end's bias as a Bias object or a boolean (true: forward).
   */
  public static native Range create$(int story, int mark, Position.Bias markAssoc, int dot, Position.Bias dotAssoc);
  public static native Range create$(int story, int mark, boolean markAssoc, int dot, boolean dotAssoc);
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
  public native boolean equals(int story, int mark, String markAssoc, int dot, String dotAssoc);
  /**
   * Start and end offsets are ordered positions, while dot and mark keep the direction of the
   * selection.
   */
  public native int getStartOffset();
  public native boolean isSelection();
  public native int getMark();
}
