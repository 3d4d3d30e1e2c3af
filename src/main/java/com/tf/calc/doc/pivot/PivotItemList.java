/*
 * Named field with type code 1 that keeps pivot values in insertion order, for reading by index.
 */
package com.tf.calc.doc.pivot;

import java.util.ArrayList;
import java.util.List;

public class PivotItemList extends PivotBaseField {
   private List items;

   public PivotItemList(String name) {
      super(name);
      this.items = new ArrayList();
   }

   @Override
   public final byte getType() {
      return 1;
   }

   /**
    * index must lie between 0 and getItemCount() minus 1; the list rejects any other value.
    */
   public final PivotValue getItem(int index) {
      return this.items == null ? null : (PivotValue) this.items.get(index);
   }

   public final int getItemCount() {
      return this.items == null ? 0 : this.items.size();
   }

   public final void addItem(PivotValue s) {
      this.items.add(s);
   }
}
