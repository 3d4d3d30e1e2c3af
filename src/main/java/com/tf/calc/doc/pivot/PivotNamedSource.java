/*
 * Pivot source that resolves its range and sheet through a DefinedName handed in by setSource.
 * Until setSource runs, getSourceRange, getDocument and setDocument throw a PivotCacheException
 * with code 1 carrying sheetName as the file name; Lombok's SneakyThrows lets them throw it
 * without a throws clause. getStatus reports the constant 1 whatever setStatus stored.
 */
package com.tf.calc.doc.pivot;

import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.doc.exception.PivotCacheException;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.DefinedName;
import lombok.SneakyThrows;

public final class PivotNamedSource implements PivotSource, PivotLabeled {
   private DefinedName sheetRef;
   private byte kind;
   public String sheetName;
   public String tableName;

   @Override
   public final String getLabel() {
      // Falls back to the defined name's own name when no table name was given.
      return this.tableName != null ? this.tableName : this.sheetRef.getName();
   }

   @Override
   @SneakyThrows
   public final CellRange getSourceRange() {
      if (this.sheetRef == null) {
         PivotCacheException exception = new PivotCacheException((byte)1);
         exception.fileName = this.sheetName;
         throw exception;
      } else {
         // Uses only the first range of the name's references.
         return this.sheetRef.getReferences().getRange(0);
      }
   }

   @Override
   @SneakyThrows
   public final CVSheet getDocument(CalcWorkbook workbook) {
      if (this.sheetRef == null) {
         PivotCacheException exception = new PivotCacheException((byte)1);
         exception.fileName = this.sheetName;
         throw exception;
      } else {
         // The sheet index is worked out against the given workbook each call rather than stored.
         return workbook.getCalcSheet(this.sheetRef.getReferences().getSheetIndex(workbook));
      }
   }

   @Override
   public final void setSource(DefinedName source) {
      this.sheetRef = source;
   }

   @Override
   public final byte getStatus() {
      return 1;
   }

   @Override
   public final String getCaption() {
      return this.sheetName;
   }

   @Override
   @SneakyThrows
   public final void setDocument(CalcWorkbook workbook) {
      if (this.sheetRef == null) {
         PivotCacheException exception = new PivotCacheException((byte)1);
         exception.fileName = this.sheetName;
         throw exception;
      } else {
         Object value;
         // A negative sheet index marks a workbook-level name, so the formula is evaluated at -1;
         // otherwise it is evaluated on the name's own sheet, and the result is kept in
         // sheetRef.value.
         if (this.sheetRef.getSheetIndex() < 0) {
            value = workbook.getFormulaParser().getReader().evaluateAt(this.sheetRef.getFormula(), -1);
         } else {
            value = workbook.getFormulaParser().getReader().evaluateAt(this.sheetRef.getFormula(), this.sheetRef.getSheetIndex());
         }

         this.sheetRef.value = value;
      }
   }

   @Override
   public final void setStatus(byte status) {
      this.kind = status;
   }
}
