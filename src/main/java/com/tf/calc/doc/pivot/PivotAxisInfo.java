/*
 * Plain holder that pairs a cache field with a position and a rule.
 */
package com.tf.calc.doc.pivot;

public final class PivotAxisInfo {
   public PivotCacheDefinition field;

   public int pos;

   public PivotRule location;
}
