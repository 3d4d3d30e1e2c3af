package com.tf.thinkdroid.calc.edit.action.delegation;

import zenrefen.jni.ZenrefenStub;

/**
 * Read-only result for currency formats: the negative number style, the currency symbol index and
 * the decimals; note the lower-case getter name getdecimalPlace.
 */
public class FormatCurrencyParameter extends ZenrefenStub {
  private int categoryDetailIndex;
  private int currencySymbolIndex;
  private int decimalPlace;

  public int getCategoryDetailIndex() {
    return categoryDetailIndex;
  }

  public int getCurrencySymbolIndex() {
    return currencySymbolIndex;
  }

  public int getdecimalPlace() {
    return decimalPlace;
  }

  protected FormatCurrencyParameter() {}

  FormatCurrencyParameter(int categoryDetailIndex, int currencySymbolIndex, int decimalPlace) {
    this.categoryDetailIndex = categoryDetailIndex;
    this.currencySymbolIndex = currencySymbolIndex;
    this.decimalPlace = decimalPlace;
  }
}
