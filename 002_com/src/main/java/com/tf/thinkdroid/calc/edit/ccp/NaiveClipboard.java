package com.tf.thinkdroid.calc.edit.ccp;

import zenrefen.jni.ZenrefenStub;

/**
 * Static clipboard shared through native state; there are no instances, since the constructor is
 * protected.
 */
public class NaiveClipboard extends ZenrefenStub {
  public static native void clear();

  public static native CopyContext getData();

  /**
   * Check this before calling getData.
   */
  public static native boolean hasData();

  protected NaiveClipboard() {}
}
