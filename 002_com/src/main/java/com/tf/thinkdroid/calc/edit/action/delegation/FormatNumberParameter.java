package com.tf.thinkdroid.calc.edit.action.delegation;

import zenrefen.jni.ZenrefenStub;

/**
 * Read-only native result for number format settings, including the thousands separator flag.
 */
public class FormatNumberParameter extends ZenrefenStub {
  public native int getCategoryDetailIndex();

  public native int getDecimalPlace();

  public native boolean isIs1000Separator();

  protected FormatNumberParameter() {}
}
