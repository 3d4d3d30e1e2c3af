package com.tf.thinkdroid.calc.edit.action.delegation;

import zenrefen.jni.ZenrefenStub;

/**
 * Read-only result for number format settings: the negative number style, the decimals and the
 * thousands separator flag.
 */
public class FormatNumberParameter extends ZenrefenStub {
  private int categoryDetailIndex;
  private int decimalPlace;
  private boolean is1000Separator;

  public int getCategoryDetailIndex() {
    return categoryDetailIndex;
  }

  public int getDecimalPlace() {
    return decimalPlace;
  }

  public boolean isIs1000Separator() {
    return is1000Separator;
  }

  protected FormatNumberParameter() {}

  FormatNumberParameter(int categoryDetailIndex, int decimalPlace, boolean is1000Separator) {
    this.categoryDetailIndex = categoryDetailIndex;
    this.decimalPlace = decimalPlace;
    this.is1000Separator = is1000Separator;
  }
}
