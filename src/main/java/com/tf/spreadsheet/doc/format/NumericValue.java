/*
 * A plain holder that pairs a short code with a double value, with no behaviour of its own.
 */
package com.tf.spreadsheet.doc.format;

public final class NumericValue
{
  public short code;
  public double value;
}
