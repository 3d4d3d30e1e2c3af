package com.tf.thinkdroid.calc.edit.action.delegation;

import zenrefen.jni.ZenrefenStub;

/**
 * Read-only native result giving decimal places and the currency symbol index for accounting
 * formats.
 */
public class FormatAccountingParameter extends ZenrefenStub {
  public native int getDecimalPlace();

  public native int getCurrencySymbolIndex();

  protected FormatAccountingParameter() {}
}
