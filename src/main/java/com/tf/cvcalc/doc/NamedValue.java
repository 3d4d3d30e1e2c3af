/*
 * Pairs a string key with a value. Ordering compares the values, which must be Comparable with
 * each other, while equality compares only the keys.
 */
package com.tf.cvcalc.doc;

public final class NamedValue implements Comparable {
   public String key;
   public Object value;

   public NamedValue(String key, Object value) {
      this.key = key;
      this.value = value;
   }

   @Override
   public final int compareTo(Object other) {
      NamedValue otherValue = (NamedValue)other;
      // For example, two entries with different keys and equal values compare as 0 yet are not
      // equal.
      return ((Comparable)this.value).compareTo(otherValue.value);
   }

   @Override
   public final boolean equals(Object other) {
      return other instanceof NamedValue && ((NamedValue)other).key.equals(this.key);
   }

   @Override
   public final String toString() {
      return this.key;
   }
}
