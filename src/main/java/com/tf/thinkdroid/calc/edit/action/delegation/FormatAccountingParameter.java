package com.tf.thinkdroid.calc.edit.action.delegation;

import zenrefen.jni.ZenrefenStub;

/**
 * Read-only result giving decimal places and the currency symbol index for accounting formats.
 */
public class FormatAccountingParameter extends ZenrefenStub {
  private int decimalPlace;
  private int currencySymbolIndex;

  public int getDecimalPlace() {
    return decimalPlace;
  }

  public int getCurrencySymbolIndex() {
    return currencySymbolIndex;
  }

  protected FormatAccountingParameter() {}

  FormatAccountingParameter(int decimalPlace, int currencySymbolIndex) {
    this.decimalPlace = decimalPlace;
    this.currencySymbolIndex = currencySymbolIndex;
  }
}
