/*
 * Pivot source backed by a DefinedName given through setSource, reporting status 2. getSourceRange
 * and getDocument read the first range and its sheet from that name, and like setDocument they
 * throw a PivotCacheException with code 1 naming sourceName when no name was set; SneakyThrows
 * lets them throw it undeclared.
 */
package com.tf.calc.doc.pivot;

import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.doc.exception.PivotCacheException;
import com.tf.cvcalc.doc.CVNames;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.DefinedName;
import lombok.SneakyThrows;

public final class PivotRangeSource implements PivotSource, PivotLabeled {
   private DefinedName sheetRef;
   private byte kind;
   public int rowCount;
   public String sourceName;

   @Override
   public final String getCaption() {
      return this.sourceName;
   }

   @Override
   @SneakyThrows
   public final CellRange getSourceRange() {
      if (this.sheetRef == null) {
         PivotCacheException exception = new PivotCacheException((byte)1);
         exception.fileName = this.sourceName;
         throw exception;
      } else {
         return this.sheetRef.getReferences().getRange(0);
      }
   }

   @Override
   @SneakyThrows
   public final CVSheet getDocument(CalcWorkbook workbook) {
      if (this.sheetRef == null) {
         PivotCacheException exception = new PivotCacheException((byte)1);
         exception.fileName = this.sourceName;
         throw exception;
      } else {
         return workbook.getCalcSheet(this.sheetRef.getReferences().getSheetIndex(workbook));
      }
   }

   @Override
   public final byte getStatus() {
      // Constant; setStatus stores into kind, which this method does not read.
      return 2;
   }

   @Override
   public final void setSource(DefinedName source) {
      this.sheetRef = source;
   }

   @Override
   public final String getLabel() {
      // The label comes from CVNames.getName applied to rowCount, not from the defined name.
      return CVNames.getName(this.rowCount);
   }

   @Override
   @SneakyThrows
   public final void setDocument(CalcWorkbook workbook) {
      // Only checks that a source name was set; unlike PivotNamedSource it evaluates nothing.
      if (this.sheetRef == null) {
         PivotCacheException exception = new PivotCacheException((byte)1);
         exception.fileName = this.sourceName;
         throw exception;
      }
   }

   @Override
   public final void setStatus(byte status) {
      this.kind = status;
   }
}
