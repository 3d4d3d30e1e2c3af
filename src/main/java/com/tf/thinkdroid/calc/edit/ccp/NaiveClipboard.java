package com.tf.thinkdroid.calc.edit.ccp;

import zenrefen.jni.ZenrefenStub;

/**
 * The editor's clipboard of copied cells and shapes, shared by all editors; there are no instances,
 * since the constructor is protected.
 */
public class NaiveClipboard extends ZenrefenStub {
  private static CopyContext data;

  public static void clear() {
    data = null;
  }

  public static CopyContext getData() {
    return data;
  }

  /** Keeps what was copied until the next copy or clear. */
  public static void setData(CopyContext copied) {
    data = copied;
  }

  /**
   * Check this before calling getData.
   */
  public static boolean hasData() {
    return data != null;
  }

  protected NaiveClipboard() {}
}
