/*
 * Reads pivot data from a sheet range whose first row holds field captions and whose later rows
 * hold records. getSort returns a cursor that yields one caption per column. getFilter returns a
 * cursor that walks the records column by column and turns each cell into a typed pivot value.
 * Both cursors look up the range and the sheet again on every call, and apply rebinds the
 * underlying source to another workbook.
 */
package com.tf.calc.doc.pivot;

import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.doc.exception.PivotCacheException;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.BlankStyleRef;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.NamedData;
import com.tf.spreadsheet.doc.format.NumberFormatter;
import com.tf.spreadsheet.doc.formula.ErrorValue;

public final class SheetPivotSource implements PivotField4 {
   /**
    * The workbook that getWorkbook resolves the sheet against; apply does not change it.
    */
   private CalcWorkbook document;

   public PivotSource dataSource;

   public SheetPivotSource(CalcWorkbook tbook, PivotSource src) {
      this.document = tbook;
      this.dataSource = src;
   }

   public SheetPivotSource(CalcWorkbook tbook, CVSheet sheet, CellRange srect) {
      this.document = tbook;
      this.dataSource = new PivotCacheLink(sheet, srect);
   }

   public final CellRange getSheet() {
      return this.dataSource.getSourceRange();
   }

   @Override
   public final int getCount() {
      return this.getSheet().getColumnCount();
   }

   /**
    * The caption row is not a record, so a range of 11 rows gives 10.
    */
   @Override
   public final int getSize() {
      return this.getSheet().getRowCount() - 1;
   }

   public final CVSheet getWorkbook() {
      return this.dataSource.getDocument(this.document);
   }

   @Override
   public final PivotItemFilter getFilter() {
      return new PivotItemFilter() {
         // The row offset within the records and the column offset within the range; the cursor
         // reads from top to bottom, then moves right.
         int rowIndex = 0;

         int colIndex = 0;

         @Override
         public final boolean isVisible() {
            return this.rowIndex < SheetPivotSource.this.getSheet().getRowCount() - 1;
         }

         // Reports whether a column remains and resets the row to 0, so it must be called before
         // each column's reads.
         @Override
         public final boolean isDefault() {
            boolean res = this.colIndex < SheetPivotSource.this.getSheet().getColumnCount();
            if (res) {
               this.rowIndex = 0;
            }
            return res;
         }

         @Override
         public final PivotValue getFilterValue() {
            // Records start one row below the caption row.
            CellValue2 cell = SheetPivotSource.this.getWorkbook().getCellValue(SheetPivotSource.this.getSheet().startRow + 1 + this.rowIndex, SheetPivotSource.this.getSheet().startCol + this.colIndex);
            CVDocument workbook = SheetPivotSource.this.getWorkbook().getWorkbook();
            Object data;
            if (cell.isText()) {
               data = cell.getFormattedString(workbook, true);
            } else {
               data = cell.getValue(workbook);
            }
            // The row advances after the read. Once it reaches the record count, the column moves
            // right, but the row waits for isDefault to reset it. With 2 records, the second read
            // sets the row to 2 and the column to 1.
            this.rowIndex++;
            if (this.rowIndex >= SheetPivotSource.this.getSheet().getRowCount() - 1) {
               this.colIndex++;
            }
            PivotValue field;
            // This check comes before the data type, so a blank styled cell becomes an empty value
            // whatever getValue returned.
            if (cell instanceof BlankStyleRef) {
               field = new PivotEmptyValue();
            } else if (data instanceof Double) {
               CellFormat formatElement = workbook.styleTable.getStyle(cell.getStyleIndex());
               // The money check below depends on this number-format lookup.
               short formatIndex = formatElement.formatIndex;
               NamedData formatObject = workbook.formatSet.getFormat(formatIndex);
               int formatCategory = workbook.defaultFormat.getCategory(formatObject.data);
               double dValue = ((Double) data).doubleValue();

               // Money formats give a NumberValue with type code 7; all other numbers give a plain
               // PivotNumberValue.
               if (NumberFormatter.isMoneyCategory(formatCategory)) {
                  field = new NumberValue(dValue);
               } else {
                  field = new PivotNumberValue(dValue);
               }
            } else if (data instanceof String) {
               String sdata = (String) data;
               // Without the large grid, text is cut to its first 255 characters.
               if (!SheetPivotSource.this.getWorkbook().getWorkbook().largeGrid && sdata.length() > 255) {
                  sdata = sdata.substring(0, 255);
               }
               field = new StringValue(sdata);
            } else if (data instanceof Boolean) {
               field = new BooleanValue(((Boolean) data).booleanValue());
            } else if (data instanceof ErrorValue) {
               // Error cells keep their error code; any other data becomes an empty value.
               field = new PivotErrorValue(((ErrorValue) data).getCode());
            } else {
               field = new PivotEmptyValue();
            }

            return field;
         }
      };
   }

   @Override
   public final PivotItemSort getSort() {
      return new PivotItemSort() {
         int index = 0;

         @Override
         public final boolean isAscending() {
            // True while captions remain, one for each column of the range.
            return this.index < SheetPivotSource.this.getSheet().getColumnCount();
         }

         @Override
         public final String getLabel() {
            // Captions come from the first row of the range, read from left to right.
            CellValue2 cell = SheetPivotSource.this.getWorkbook().getCellValue(SheetPivotSource.this.getSheet().startRow, SheetPivotSource.this.getSheet().startCol + this.index);
            String name;
            if (cell.isText()) {
               name = cell.getFormattedString(SheetPivotSource.this.getWorkbook().getWorkbook(), true);
            } else {
               name = cell.getString(SheetPivotSource.this.getWorkbook().getWorkbook());
            }
            this.index++;
            return name;
         }
      };
   }

   @Override
   public final int getKind() {
      return 1;
   }

   @Override
   public final boolean equals(Object o) {
      boolean result = false;
      // Two sources are equal when both resolve to the same sheet object with equal ranges; an
      // exception while resolving leaves the result false.
      if (o instanceof SheetPivotSource) {
         SheetPivotSource src = (SheetPivotSource) o;
         try {
            result = src.getWorkbook() == this.getWorkbook() && src.getSheet().equals(this.getSheet());
         } catch (Exception ex) {
            // the PivotCacheException that PivotCacheLink throws undeclared
         }
      }
      return result;
   }

   /**
    * Only the data source is rebound; the document that getWorkbook passes on stays the one given
    * to the constructor.
    */
   @Override
   public final void apply(CalcWorkbook d) {
      this.dataSource.setDocument(d);
   }
}
