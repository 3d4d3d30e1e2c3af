/*
 * Plain holder of a row, column and span.
 */
package com.tf.calc.doc.pivot;

public final class PivotPosition {
   public int row;
   public int column;
   public int span;
}
