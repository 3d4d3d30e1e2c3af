/*
 * Measures cell contents for row heights; the wrapped variants take the sheet, the cell, its
 * format and its column, with style runs optional through an overload.
 */
package com.tf.thinkdroid.calc.edit.jproxy;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.ICell;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.text.Strun;

public interface IRowUpdateHelper {
  int getWrappedDesiredHeight(CVSheet sheet, ICell ai, CellFormat format, int column);

  int getWrappedDesiredHeight(CVSheet sheet, ICell ai, CellFormat format, int column, Strun[] styleRuns);

  int getDesiredHeight(ICell aiCell, int directives, int damage, Strun[] styleRuns);

  int getMarginIgnoredWidth(int width, int margin);

  float getDefaultHeight(int row);
}
