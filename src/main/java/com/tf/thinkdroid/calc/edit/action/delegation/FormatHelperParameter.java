package com.tf.thinkdroid.calc.edit.action.delegation;

import zenrefen.jni.ZenrefenStub;

/**
 * Result pairing formatted text with its display colour (0 for the plain text colour).
 */
public class FormatHelperParameter extends ZenrefenStub {
  private String text;
  private int color;

  public String getText() {
    return text;
  }

  public int getColor() {
    return color;
  }

  protected FormatHelperParameter() {}

  FormatHelperParameter(String text, int color) {
    this.text = text;
    this.color = color;
  }
}
