/*
 * Bundles a values array, an indices array and a count in final fields; the two-argument
 * constructor passes a count of zero.
 */
package com.tf.thinkdroid.show.widget;

public final class RowColumnIndices {

    public final int[] values;

    public final int[] indices;
    
    public final int count;

    public RowColumnIndices(final int[] values, final int[] indices) {
      this(values, indices, 0);
    }

    public RowColumnIndices(final int[] values, final int[] indices, final int count) {
      super();
      this.values = values;
      this.indices = indices;
      this.count = count;
    }
  }
