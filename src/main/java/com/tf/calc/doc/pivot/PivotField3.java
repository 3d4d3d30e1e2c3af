/*
 * Named field with type code 0 that gathers pivot values into a ValueList; reset swaps in a new
 * empty list.
 */
package com.tf.calc.doc.pivot;

public final class PivotField3 extends PivotBaseField implements PivotListener {
   public ValueList items;

   @Override
   public final byte getType() {
      return 0;
   }

   public PivotField3(String name) {
      this(name, true);
   }

   /**
    * With createModel false, items stays null until reset, so getModel returns null until then.
    */
   public PivotField3(String name, boolean createModel) {
      super(name);

      if (createModel) {
         this.items = new ValueList();
      }
   }

   @Override
   public final ValueList getModel() {
      return this.items;
   }

   @Override
   public final void addValue(PivotValue v) {
      this.items.addValue(v);
   }

   @Override
   public final void reset() {
      this.items = new ValueList();
   }
}
