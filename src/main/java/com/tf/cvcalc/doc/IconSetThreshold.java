package com.tf.cvcalc.doc;

/**
 * A threshold of an icon set rule: the value from which its icon is shown, and whether a cell
 * equal to it already gets the icon (greater or equal) or only one above it.
 */
public final class IconSetThreshold {
   public Datum value;
   public boolean greaterOrEqual;

   public IconSetThreshold(Datum value, boolean greaterOrEqual) {
      this.value = value;
      this.greaterOrEqual = greaterOrEqual;
   }
}
