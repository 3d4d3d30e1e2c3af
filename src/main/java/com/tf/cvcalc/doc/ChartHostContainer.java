/*
 * Gives indexed access to a set of ChartShapeHost objects and reports their count.
 */
package com.tf.cvcalc.doc;

public interface ChartHostContainer {
   ChartShapeHost getHost(int index);

   int getCount();
}
