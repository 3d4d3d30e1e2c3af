/*
 * Base range factory with two helpers. One builds a plain CellRange2Impl from corner rows and
 * columns; the other builds an IndexedRange that also carries an index.
 */
package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.FormulaCellArea;
import com.tf.spreadsheet.doc.IndexedRange;
import com.tf.spreadsheet.doc.RangeFactory;

public abstract class ChartObjectFactory implements RangeFactory {
   protected static CellRange2 createLayout(int firstRow, int firstCol, int lastRow, int lastCol) {
      return new CellRange2Impl(firstRow, firstCol, lastRow, lastCol);
   }

   protected static FormulaCellArea createLayoutExtended(int index, int firstRow, int firstCol, int lastRow, int lastCol) {
      return new IndexedRange(index, firstRow, firstCol, lastRow, lastCol);
   }
}
