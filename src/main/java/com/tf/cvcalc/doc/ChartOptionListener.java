/*
 * Receives a selection index, named boolean options and an allowed flag.
 */
package com.tf.cvcalc.doc;

public interface ChartOptionListener {
   void setSelection(int selection);

   void setOption(String name, boolean value);

   void setAllowed(boolean allowed);
}
