/*
 * Measures text in pixels for column widths: ActionDelegator fits a column to its widest cell plus
 * the rounded getDefaultMargin.
 */
package com.tf.thinkdroid.calc.edit.jproxy;

import com.tf.spreadsheet.doc.text.Strun;

public interface IColUpdateHelper {
  int getDesiredWidth(char[] value, int offset, int length);

  int getDesiredWidth(char[] value, int offset, int length, Strun[] styleRuns);

  int getWrappedDesiredWidth(char[] value, int offset, int length);

  int getWrappedDesiredWidth(char[] value, int offset, int length, Strun[] styleRuns);

  int getIndentMargin(byte indent, float tab);

  float getDefaultMargin();
}
