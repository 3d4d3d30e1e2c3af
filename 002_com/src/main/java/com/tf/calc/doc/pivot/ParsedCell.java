package com.tf.calc.doc.pivot;

import com.tf.spreadsheet.doc.AbsoluteCellArea;

/**
 * Reads a pivot header text as a number, or else as a formula error code.
 */
final class ParsedCell {
   final PivotTableFiller owner;

   boolean valid;

   boolean hasValue;

   double number;

   String text;

   int errorCode;

   ParsedCell(PivotTableFiller ownerFilter, AbsoluteCellArea absArea, boolean getRowHeader) {
      this.owner = ownerFilter;

      if (getRowHeader) {
         this.valid = false;
         // The header text is only used when the area is top-absolute; otherwise nothing is
         // parsed.
         this.hasValue = absArea.isTopAbsolute();
         this.number = 0;
         this.text = this.hasValue ? this.owner.table.options.dataHeaderText : null;
         this.errorCode = -1;

         if (this.text != null && this.text.length() > 0) {
            try {
               this.text = this.text.trim();
               // Text made only of whitespace counts as the number 0 and is valid.
               if (this.text.length() == 0) {
                  this.number = 0.0;
                  this.valid = true;
               } else {
                  this.number = Double.parseDouble(this.text);
                  this.valid = true;
               }
            } catch (Exception ex) {
               // not a number: keep the matching formula error code
               this.errorCode = this.owner.table.document.getWorkbook().parseErrorCode(this.text);
            }
         }
      } else {
         this.valid = false;
         // The column header works the same way, but depends on the area being left-absolute.
         this.hasValue = absArea.isLeftAbsolute();
         this.number = 0;
         this.text = this.hasValue ? this.owner.table.options.columnHeaderText : null;
         this.errorCode = -1;

         if (this.text != null && this.text.length() > 0) {
            try {
               this.text = this.text.trim();
               if (this.text.length() == 0) {
                  this.number = 0.0;
                  this.valid = true;
               } else {
                  this.number = Double.parseDouble(this.text);
                  this.valid = true;
               }
            } catch (Exception ex) {
               // not a number: keep the matching formula error code
               this.errorCode = this.owner.table.document.getWorkbook().parseErrorCode(this.text);
            }
         }
      }
   }
}
