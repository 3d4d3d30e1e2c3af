/*
 * Declares a check for available data and a partial parse step.
 */
package com.tf.spreadsheet.doc;

public abstract interface PartlyParsable {
  public abstract boolean hasData();
  
  public abstract void parsePartly(int paramInt);
}
