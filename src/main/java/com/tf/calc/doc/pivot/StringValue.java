/*
 * Wraps text as a pivot value with type code 4. Two strings are ordered first by the session's
 * autofill custom lists, when any exist, and otherwise by a shared CellRangeSorter; other pivot
 * values are ordered by type code. equals relies on compareTo, so equality follows these rules
 * rather than exact text.
 */
package com.tf.calc.doc.pivot;

import com.tf.calc.doc.CalcSettings;
import com.tf.calc.doc.edit.FunctionArgTable;
import com.tf.calc.doc.util.CellRangeSorter;
import com.tf.spreadsheet.doc.CalcSession;

public final class StringValue implements PivotValue {
   /**
    * Shared by every instance; compareTo reassigns its customOrder, so that state carries over
    * between comparisons.
    */
   private static CellRangeSorter comparer;

   static {
      comparer = new CellRangeSorter(false);
   }

   public String text;

   public StringValue(String text) {
      this.text = text;
   }

   @Override
   public final byte getType() {
      return 4;
   }

   @Override
   public final Object getValue() {
      return this.text;
   }

   @Override
   public final String getText() {
      return this.text;
   }

   @Override
   public final boolean isNumeric() {
      return false;
   }

   @Override
   public final boolean equals(Object o) {
      return o instanceof PivotValue && this.compareTo((PivotValue) o) == 0;
   }

   @Override
   public final int compareTo(Object o) {
      int result;
      if (o instanceof PivotValue) {
         byte oType = ((PivotValue) o).getType();

         // Lower type codes sort before text; this branch handles code 4 only, and higher codes
         // fall through to -1 below.
         if (oType < 4) {
            result = 1;
         } else if (oType <= 4) {
            StringValue sv = (StringValue) o;
            Object v1 = this.text;
            Object v2 = sv.text;

            CellRangeSorter sorter = StringValue.comparer;

            FunctionArgTable autofill = (FunctionArgTable) CalcSession.getCurrent().properties.get("autofill");
            String[] customList = CalcSettings.getCustomLists();
            if (autofill != null && customList.length != 0) {
               // The table is rebuilt from the current custom lists on every comparison.
               autofill.buildTable(customList);

               // compare with autofill Lists first
               String[][] tokens = autofill.tokens;
               // Lists are tried in order, and the first list that holds either text decides; both
               // texts are uppercased before the lookup.
               for (int i1 = 0; i1 < tokens.length; i1++) {
                  int ifill1 = 0;
                  int ifill2 = 0;

                  sorter.customOrder = tokens[i1];

                  String s1 = v1 instanceof Double ? CellRangeSorter.trimDecimal((Double) v1) : v1.toString().toUpperCase();
                  String s2 = v2 instanceof Double ? CellRangeSorter.trimDecimal((Double) v2) : v2.toString().toUpperCase();
                  ifill1 = sorter.indexOfName(s1);
                  ifill2 = sorter.indexOfName(s2);

                  // When both texts are found, the result is the difference of their indexes, so 2
                  // and 0 give 2. When only one is found, that text sorts first.
                  if (ifill1 != -1 && ifill2 != -1) {
                     return ifill1 - ifill2;
                  } else if (ifill1 != -1) {
                     return -1;
                  } else if (ifill2 != -1) {
                     return 1;
                  }
               }
               // Neither text is in any list, so the sorter decides.
               result = sorter.compareValues(v1, v2);
            } else {
               result = sorter.compareValues(v1, v2);
            }
         } else {
            result = -1;
         }
      } else {
         result = -1;
      }

      return result;
   }

   @Override
   public final String toString() {
      return "StringValue : " + this.text;
   }
}
