/*
 * Setter-only interface for scale settings: minimum, maximum, major and minor units, crossing
 * point, base unit, tick type, gridlines and labels, plus type, style, level, count, index,
 * smoothing, stacking, reversal, visibility and enabled flags.
 */
package com.tf.cvcalc.doc;

public interface PropertySetter {
   void setEnabled(boolean enabled);

   void setScale(double scale);

   void setIndex(int index);

   void setStyle(short style);

   void setStacked(boolean stacked);

   void setMinimum(double minimum);

   void setType(short type);

   void setSmooth(boolean smooth);

   void setMaximum(double maximum);

   void setCount(short count);

   void setMajorUnit(double majorUnit);

   void setBaseUnit(short baseUnit);

   void setVisible(boolean visible);

   void setMinorUnit(double minorUnit);

   void setLevel(short level);

   void setReversed(boolean reversed);

   void setCrossAt(double crossAt);

   void setTickType(short tickType);

   void setGridlines(boolean gridlines);

   void setLabels(boolean labels);
}
