/*
 * Holds a CVHostControlShape and takes typed values, an optional second value, flags and an
 * enabled state.
 */
package com.tf.cvcalc.doc;

public interface ChartShapeHost {
   void setShape(CVHostControlShape shape);

   void setValue(Object value, byte type);

   void setValueFull(Object value, byte type, boolean flag, Object secondValue, byte secondType);

   void setFlags(boolean first, boolean second, int count);

   void setEnabled(boolean enabled);

   CVHostControlShape getShape();

   boolean isActive();
}
