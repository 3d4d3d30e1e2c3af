package com.tf.thinkdroid.calc.edit.action.delegation;

import zenrefen.jni.ZenrefenStub;

/**
 * Native result pairing formatted text with its display colour.
 */
public class FormatHelperParameter extends ZenrefenStub {
  public native String getText();

  public native int getColor();

  protected FormatHelperParameter() {}
}
