package com.tf.thinkdroid.calc.edit.action.delegation;

import zenrefen.jni.ZenrefenStub;

/**
 * Read-only native result for currency formats; note the lower-case getter name getdecimalPlace.
 */
public class FormatCurrencyParameter extends ZenrefenStub {
  public native int getCategoryDetailIndex();

  public native int getCurrencySymbolIndex();

  public native int getdecimalPlace();

  protected FormatCurrencyParameter() {}
}
