package com.tf.calc.doc.pivot;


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

   ParsedCell(PivotTableFiller ownerFilter, PivotOptions options, boolean getRowHeader) {
      this.owner = ownerFilter;

      if (getRowHeader) {
         this.valid = false;
         // The header text is parsed only when the table's options give one.
         this.hasValue = options.dataHeaderText != null;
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
         // The column header works the same way with its own text.
         this.hasValue = options.columnHeaderText != null;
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
