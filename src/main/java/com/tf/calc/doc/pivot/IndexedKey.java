/*
 * Pairs a column position with a sortable key; ordering uses only the key, and a bare Comparable
 * is compared with the key directly, so a sorted list can be searched by raw value.
 */
package com.tf.calc.doc.pivot;

public final class IndexedKey implements Comparable {
   int order;

   Comparable key;

   public IndexedKey(int order, Comparable key) {
      this.order = order;
      this.key = key;
   }

   @Override
   public final int compareTo(Object o) {
      int result;
      if (o instanceof IndexedKey) {
         Comparable oKey = ((IndexedKey) o).key;
         result = this.key.compareTo(oKey);
      } else if (o instanceof Comparable) {
         result = this.key.compareTo(o);
      } else {
         result = -1;
      }
      return result;
   }
}
