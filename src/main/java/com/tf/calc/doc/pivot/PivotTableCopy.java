/*
 * Axis with type code 2 whose copy builds a new axis for another table, carrying over copied items
 * and a snapshot of line values; rebuild is left to the base axis.
 */
package com.tf.calc.doc.pivot;

import com.tf.calc.doc.exception.PivotException;

public final class PivotTableCopy extends PivotAxis {
   @Override
   public final PivotAxis copy(PivotTable newTable) {
      return this.copyWith(newTable);
   }

   public PivotTableCopy(PivotTable table) {
      super(table);
   }

   @Override
   public final byte getType() {
      return 2;
   }

   @Override
   public final void rebuild(PivotSettings newSettings) throws PivotException {
      super.rebuild(newSettings);
   }

   public final PivotTableCopy copyWith(PivotTable newTable) {
      PivotTableCopy copy = new PivotTableCopy(newTable);
      copy.items = this.copyItems();
      copy.lineItems = this.getValueSnapshot();

      return copy;
   }
}
